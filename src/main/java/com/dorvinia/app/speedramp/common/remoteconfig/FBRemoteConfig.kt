/*
 * Configures the Firebase Remote Config instance when constructed, setting a minimum fetch
 * interval and in-app defaults from an XML resource. Both setters are asynchronous and are not
 * awaited, so reads made right after construction may run before they apply.
 */
package com.dorvinia.app.speedramp.common.remoteconfig

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.dorvinia.app.speedramp.R
import app.remoteconfig.RemoteConfigSource
import timber.log.Timber

class FBRemoteConfig : RemoteConfigSource {
    lateinit var remoteConfig: FirebaseRemoteConfig

    init {
        remoteConfig = Firebase.remoteConfig
        Timber.d("FirebaseRemoteConfig init")

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(NETWORK_FETCH_INTERVAL)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)

        // Until a fetch is activated, these XML defaults supply the values.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    companion object {
        // 값의 최소 업데이트 간격(초). 12시간.
        private const val NETWORK_FETCH_INTERVAL = 43200L
    }
}
