/*
 * Sets up process-wide services at app start. It picks the remote config source by build flavor:
 * UmengConfigManager for "China", FBRemoteConfig otherwise. It then starts each analytics logger,
 * hooks activity lifecycle callbacks, plants LogcatTree and starts ads. The callbacks share
 * activityCount. When the count goes from 0 to 1, they may wipe the cache directory, build the
 * editor engine and clear BeatSyncDefine.cachedIds. When it drops back to 0, they stop and release
 * the engine. Engine setup and teardown both lock on the EditorWrapper instance.
 */
package com.dorvinia.app.speedramp

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.dorvinia.app.speedramp.ad.AdManager
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsManager
import com.dorvinia.app.speedramp.common.remoteconfig.FBRemoteConfig
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.UmengConfigManager
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import androidx.preference.PreferenceManager
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

class SpeedRampApplication : Application() {
    /**
     * Counts activities created and not yet destroyed. It is incremented only after the
     * first-activity setup, so that setup runs while the count is still 0.
     */
    val activityCount = AtomicInteger()

    init {
        // Runs at construction, before onCreate, so the companion instance is non-null from then
        // on.
        instance = this
    }

    companion object {
        var instance: SpeedRampApplication? = null
        val nullInstance: SpeedRampApplication? = null
    }

    override fun onCreate() {
        super.onCreate()

        // init remote config source
        if (!BuildConfig.FLAVOR.equals("China")) {
            val source = FBRemoteConfig()
            // The holder is only filled when empty, so an existing holder is kept. AdManager's
            // syncRemoteConfig dereferences RemoteConfigHolder.instance with !!, so this must
            // happen before the first AdManager.getInstance call.
            if (RemoteConfigHolder.instance == null) {
                RemoteConfigHolder.instance = RemoteConfigHolder(source)
            }
        } else {
            val source = UmengConfigManager(applicationContext)
            if (RemoteConfigHolder.instance == null) {
                RemoteConfigHolder.instance = RemoteConfigHolder(source)
            }
        }

        // init analytics
        val analyticsManager = AnalyticsManager.getInstance()
        // Every logger must implement LoggerInitCallback, or the cast throws ClassCastException.
        for (logger in analyticsManager.loggers) {
            (logger as AnalyticsLogger.LoggerInitCallback).initialize(applicationContext, false)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // True only for the first activity after start, or after all earlier activities
                // were destroyed.
                if (activityCount.get() == 0) {
                    val context = this@SpeedRampApplication
                    val mPref = PreferenceManager.getDefaultSharedPreferences(context)
                    // Defaults to 0 when nothing is stored, so a first launch always differs from
                    // the constant and triggers the wipe.
                    val cachedVersion = mPref.getLong("pref_last_versionDate", 0)
                    var info: PackageInfo? = null
                    try {
                        info = context.packageManager.getPackageInfo(context.packageName, 0)
                    } catch (ignored: PackageManager.NameNotFoundException) {
                        Timber.tag("BeatSync").e("couldn't get package info!")
                    }

                    // clear the cache once per version date
                    if (info != null && cachedVersion != 1617068851114L) {
                        var result = true
                        // walkBottomUp visits children before their directory, so each directory
                        // is empty when its own delete is attempted. The cache directory itself is
                        // also in the walk.
                        for (f in context.cacheDir.walkBottomUp()) {
                            val success = f.delete()
                            result = result && (success || !f.exists())
                        }
                        // Storing the constant makes later first activities skip the wipe while
                        // the stored value equals it.
                        mPref.edit().putLong("pref_last_versionDate", 1617068851114L).apply()
                    }

                    // initialize Editor Sdk
                    val editorWrapper = EditorWrapper.getInstance(this@SpeedRampApplication)
                    // Shares this lock with onActivityDestroyed, so engine creation and teardown
                    // cannot interleave.
                    synchronized(editorWrapper) {
                        // NexEditorSDK를 사용하기 위해 init
                        editorWrapper.initSdk()

                        // Engine 생성
                        editorWrapper.engine = editorWrapper.createEngine()
                        // The !! throws NullPointerException if createEngine returned null.
                        editorWrapper.engine!!.setEventHandler(editorWrapper)

                        editorWrapper.engine?.setProperty("ReadyToImageLoading", "1")

                        editorWrapper.engine?.setProperty("headroom4speed", "0")
                    }

                    val cacheInfoDict = BeatSyncDefine.cachedIds
                    // Runs on every 0-to-1 transition of activityCount, not only once per process.
                    cacheInfoDict.clear()
                }
                activityCount.incrementAndGet()
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // decrementAndGet returns the new count, so teardown runs only when the last live
                // activity is destroyed.
                if (activityCount.decrementAndGet() == 0) {
                    val editorWrapper = EditorWrapper.getInstance(this@SpeedRampApplication)
                    synchronized(editorWrapper) {
                        editorWrapper.engine?.stop()
                        // Nulling the engine makes the next first activity build a fresh one.
                        editorWrapper.engine = null
                        nexApplicationConfig.releaseApp()
                        Timber.d("Completed deinitialize NexEditorSDK")
                    }
                }
            }
        })

        // logger service with logcat
        val logcatTree = LogcatTree()
        // LogcatTree drops DEBUG priority, so Timber.d calls such as the one in
        // onActivityDestroyed do not reach Logcat through this tree.
        Timber.plant(logcatTree)

        // This only starts the MobileAds SDK (non-China flavor). It does not create the AdManager
        // singleton.
        AdManager.initialize(this)
    }
}
