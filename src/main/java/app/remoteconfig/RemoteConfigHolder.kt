package app.remoteconfig

class RemoteConfigHolder(var remoteConfig: RemoteConfigSource){
    companion object{
        /**
         * Null until SpeedRampApplication sets it.
         */
        var instance: RemoteConfigHolder? = null
    }
}
