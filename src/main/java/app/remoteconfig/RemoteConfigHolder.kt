package app.remoteconfig

class RemoteConfigHolder(var source: RemoteConfigSource){
    companion object{
        /**
         * Reading before assignment throws; assign before first use.
         */
        lateinit var instance: RemoteConfigHolder
    }
}
