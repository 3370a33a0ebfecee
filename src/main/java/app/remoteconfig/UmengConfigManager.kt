/*
 * Sets up the shared UMRemoteConfig as a RemoteConfigSource. Construction initializes it with
 * auto-update off and defaults from remote_config_defaults, registers ConfigStatusListener, then
 * activates any fetched config. After each completed fetch the listener calls activeFetchConfig
 * again, so newly fetched values are applied without the SDK's auto-update.
 */
package app.remoteconfig

import android.content.Context
import com.dorvinia.app.speedramp.R
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import timber.log.Timber

class UmengConfigManager(private val context: Context) : RemoteConfigSource {
    private val remoteConfig: UMRemoteConfig

    init {
        remoteConfig = UMRemoteConfig.getInstance()
        remoteConfig.init(context)
        remoteConfig.setConfigSettings(RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false)
                .build()
        )
        // Defaults give every key a value before any fetch has been activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults)


        remoteConfig.setOnNewConfigfecthed(ConfigStatusListener())
        UMRemoteConfig.getInstance().activeFetchConfig()
    }

    class ConfigStatusListener : OnConfigStatusChangedListener {


        override fun onActiveComplete() {
            Timber.i("Umeng New Config Actived")
        }

        override fun onFetchComplete() {
            Timber.d("Umeng Fetch Complete")

            UMRemoteConfig.getInstance().activeFetchConfig()

        }
    }
}
