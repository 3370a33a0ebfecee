/*
 * Holds the version label for the splash screen, created lazily on first read.
 */
package com.dorvinia.app.speedramp.ui.splash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.speedramp.ui.base.BaseViewModel

class SplashViewModel(app: Application) : BaseViewModel(app) {

    val versionStr: MutableLiveData<String> by lazy {
        MutableLiveData("Version 2.0.54")
    }
}
