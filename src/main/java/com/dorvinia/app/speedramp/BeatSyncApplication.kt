/*
 * Sets up the application process and counts its live activities. It stores a static reference to
 * itself, initializes analytics once for each registered event logger, and installs a log tree.
 * Lifecycle callbacks keep the activity count, which drives two transitions. When the first
 * activity is created from a zero count, the app wipes cached files if the stored marker differs
 * from a built-in constant, releases the editor wrapper and clears the shared cache. When the last
 * activity is destroyed, the editor wrapper is cleaned up. getActivityCount hands out the same
 * AtomicInteger that the callbacks change.
 */
package com.dorvinia.app.speedramp

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.dorvinia.app.speedramp.common.analytics.EventLoggerRegistry
import com.dorvinia.app.speedramp.common.analytics.UmengEventLogger
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import j.a.a_2
import java.util.concurrent.atomic.AtomicInteger

class BeatSyncApplication: Application() {

    init {
        // Set in the initializer so getInstance works as soon as the object is constructed, before
        // onCreate; calling getInstance before any instance exists throws because the lateinit
        // field is still unset.
        instance = this
    }

    companion object {
        private val TAG = BeatSyncApplication::class.java.simpleName
        private lateinit var instance: BeatSyncApplication
        fun getInstance(): BeatSyncApplication {
            return instance
        }
    }

    // Drops debug-level logs
    class ReleaseLogTree : a_2.b() {
        override fun a(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Every other priority, including VERBOSE, goes to the parent implementation
            // unchanged.
            if (priority != Log.DEBUG) super.a(priority, tag, message, t)
        }
    }

    /**
     * Clears cache data when the app was updated.
     */
    fun clearCacheOnVersionChange() {
        val prefs = e.p.a_2.a(this)
        // A missing key reads as 0, so on a first install the comparison below differs and the
        // cache is wiped once.
        val lastVersionDate = prefs.getLong("pref_last_versionDate", 0)
        val packageInfo = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            a_2.a("BeatSync").b("couldn't get package info!")
            null
        }
        // If package info can't be read, the method returns without touching the cache or the
        // stored marker; the info is not used beyond this check.
        packageInfo ?: return

        // The wipe runs whenever the stored value differs from this constant, and the constant is
        // then saved, so later launches skip the wipe until the constant changes.
        val versionDate = 1602837481835L
        if(lastVersionDate != versionDate) {
            var allDeleted = true
            // Bottom-up order deletes files before their parent directories, because File.delete
            // fails on a non-empty directory; the walk visits cacheDir itself last.
            cacheDir.walk(FileWalkDirection.BOTTOM_UP).forEach {
                // An entry counts as failed only when delete returns false and the entry still
                // exists.
                if(!(it.delete() || !it.exists())) allDeleted = false
            }

            // Written whether or not every entry was removed, so a partial wipe is not retried on
            // the next launch.
            prefs.edit().putLong("pref_last_versionDate", versionDate).apply()
        }
    }

    /**
     * Counts activities between onActivityCreated and onActivityDestroyed.
     */
    private val activityCount = AtomicInteger()
    public fun getActivityCount() = activityCount

    override fun onCreate() {
        super.onCreate()

        // initialize event loggers
        EventLoggerRegistry.getInstance().eventLoggers.forEach {
            // Throws ClassCastException if any registered logger is not a UmengEventLogger; the
            // setup below repeats once per logger and is skipped entirely for an empty registry.
            it as UmengEventLogger
            val context = applicationContext

            // enables Umeng logging only for debug builds
            if("release".equals("debug", ignoreCase = true)) {
                UMConfigure.setLogEnabled(true)
            }
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "chinaAppStores", 1, null)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            a_2.d.a("UmengEventLogger initialized")
        }

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // Zero means no activity is alive, as on a cold start or a relaunch after all
                // activities were destroyed, so the per-session reset runs before the count rises.
                if(activityCount.get() == 0) {
                    this@BeatSyncApplication.clearCacheOnVersionChange()
                    EditorWrapper.getWrapper(this@BeatSyncApplication).release()
                    BeatSyncDefine.getCache().clear()
                }
                // Raised after the reset so the check above sees zero only for the first activity.
                activityCount.incrementAndGet()
            }

            override fun onActivityDestroyed(activity: Activity) {
                // decrementAndGet reaching 0 means this was the last live activity.
                if(activityCount.decrementAndGet() == 0) {
                    EditorWrapper.getWrapper(this@BeatSyncApplication).cleanup()
                }
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
        })

        // Plant a tree that drops debug-level logs
        a_2.a(ReleaseLogTree())
    }
}
