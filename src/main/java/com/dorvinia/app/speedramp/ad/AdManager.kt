/*
 * Keeps the app's ad providers in a lazily created singleton. On construction it instantiates, by
 * reflection, each provider listed for the build flavor: Pangolin for "China", AdMob otherwise. It
 * then reads the rewardad watermark mode from remote config, asynchronously in the Firebase case.
 * Callers find a provider by its unit ID to preload or request rewarded export ads. The
 * companion's initialize starts MobileAds independently of the singleton. Construction requires
 * RemoteConfigHolder.instance to be set already.
 */
package com.dorvinia.app.speedramp.ad

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dorvinia.app.speedramp.BuildConfig
import com.dorvinia.app.speedramp.common.remoteconfig.FBRemoteConfig
import app.remoteconfig.RemoteConfigCompleteListener
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.UmengConfigManager
import com.umeng.cconfig.UMRemoteConfig
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import timber.log.Timber

class AdManager private constructor(context: Context) {
    /**
     * Holds the application context, so the singleton does not keep an Activity passed to
     * getInstance alive.
     */
    private val context: Context = context.applicationContext
    private val adProviders: MutableList<IAdProvider> = ArrayList()

    /**
     * Stays 2 when the config value is missing, non-numeric or the fetch fails. It is written only
     * by syncRemoteConfig, and the getter logs every read.
     */
    var rewardadWatermarkMode: Int = 2
        get() {
            Timber.d("getRewardadWatermarkMode : $field")
            return field
        }
        private set

    private fun addProvider(provider: IAdProvider?) {
        if (provider != null) {
            Timber.d(TAG, "[addProvider] ${provider.id}, provider: $provider")
            adProviders.add(provider)
        }
    }

    private fun setupProviders() {
        if (BuildConfig.FLAVOR.equals("China")) {
            for (ad in PANGOLIN_PROVIDERS) {
                Timber.d("setupProviders : $ad")
                val provider = createAdProvider(ad.providerClass, ad.unitId)
                if (provider != null) {
                    addProvider(provider)
                }
            }
        } else {
            for (ad in ADMOB_PROVIDERS) {
                Timber.d("setupProviders : $ad")
                val provider = createAdProvider(ad.providerClass, ad.unitId)
                if (provider != null) {
                    addProvider(provider)
                }
            }
        }
    }

    /**
     * Resolves the class by name. A null name throws NullPointerException from the !! (not
     * caught). A missing class is logged and yields null.
     */
    fun createAdProvider(providerClassName: String?, unitId: String?): IAdProvider? {
        try {
            val providerClass = Class.forName(providerClassName!!)
            return createAdProvider(providerClass, unitId)
        } catch (e: ClassNotFoundException) {
            Timber.w(TAG, e.message, e)
        }
        return null
    }

    /**
     * Needs a public (Context, String) constructor, because getConstructor finds only public ones.
     * An exception thrown inside that constructor arrives wrapped in InvocationTargetException, is
     * logged, and yields null. A class that is not an IAdProvider fails the cast with an uncaught
     * ClassCastException.
     */
    fun createAdProvider(clazz: Class<*>, unitId: String?): IAdProvider? {
        Timber.d(TAG, "[createAdProvider] providerClass: $clazz")
        try {
            val constructor: Constructor<*> =
                clazz.getConstructor(Context::class.java, String::class.java)
            val instance = constructor.newInstance(context, unitId)
            return instance as IAdProvider
        } catch (e: NoSuchMethodException) {
            Timber.w(TAG, e.message, e)
        } catch (e: IllegalAccessException) {
            Timber.w(TAG, e.message, e)
        } catch (e: InstantiationException) {
            Timber.w(TAG, e.message, e)
        } catch (e: InvocationTargetException) {
            Timber.w(TAG, e.message, e)
        }
        return null
    }

    /**
     * A null or empty id returns null without searching. Otherwise the search returns the first
     * provider whose unitId equals id, so a duplicate unit ID shadows later entries. The cast to T
     * is unchecked, so a wrong T fails only where the caller uses the result.
     */
    fun <T : IAdProvider?> getProvider(id: String?): T? {
        Timber.d("getProvider : $id")
        if (id != null && id.isNotEmpty()) {
            for (provider in adProviders) {
                Timber.d("getProvider provider : $provider")
                if (id == provider.unitId) {
                    return provider as T
                }
            }
        }
        return null
    }

    /**
     * Returns the internal list itself, typed as a read-only Collection.
     */
    val providers: Collection<IAdProvider>
        get() = adProviders

    /**
     * True as soon as any provider reports isOpened. False for an empty provider list.
     */
    fun isAdsOpened(): Boolean {
        for (provider in adProviders) {
            if (provider.isOpened) {
                return true
            }
        }
        return false
    }

    /**
     * Preloads the flavor's export reward ad with true as the request argument. Does nothing if
     * that provider failed to be created.
     */
    fun preloadAdsInHome() {
        if (BuildConfig.FLAVOR.equals("China")) {
            val provider =
                getProvider<IAdProvider>(PANGOLIN_EXPORT_REWARD_AD_UNIT_ID)
            provider?.requestAd(true)
        } else {
            val provider =
                getProvider<IAdProvider>(ADMOB_EXPORT_REWARD_AD_UNIT_ID)
            provider?.requestAd(true)
        }
    }

    /**
     * For an unknown or empty unitId, returns null and calls nothing. For a known one, the ad is
     * requested before the listener is set, and a null listener throws from the !!.
     */
    fun requestExportRewardAds(
        unitId: String?,
        showLoadingDialog: Boolean,
        listener: IAdProvider.RewardListener?
    ): IAdProvider? {
        val provider = getProvider<IAdProvider>(unitId)
        if (provider != null) {
            provider.requestAd(showLoadingDialog)
            provider.setRewardListener(listener!!)
        }
        return provider
    }

    companion object {
        /**
         * Set to true only inside the MobileAds completion callback in initialize.
         */
        var isAdmobInitialized = false
        private val TAG = AdManager::class.java.simpleName
        private var sInstance: AdManager? = null
        const val ADMOB_TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"

        //PANGOLIN
        const val PANGOLIN_EXPORT_REWARD_AD_UNIT_ID = "YOUR_PANGOLIN_REWARD_AD_UNIT_ID"

        //EXPORT(ADMOB)
        const val ADMOB_EXPORT_REWARD_AD_UNIT_ID = "YOUR_ADMOB_REWARD_AD_UNIT_ID"

        /**
         * Class names are strings resolved through Class.forName at construction time. Each needs
         * the (Context, String) constructor that createAdProvider looks up.
         */
        private val ADMOB_PROVIDERS = arrayOf(
            AdItem(
                "com.dorvinia.app.speedramp.ad.AdmobRewardedAdProvider",
                ADMOB_EXPORT_REWARD_AD_UNIT_ID
            )
        )
        private val PANGOLIN_PROVIDERS = arrayOf(
            AdItem(
                "com.dorvinia.app.speedramp.ad.PangolinRewardVideoAdProvider",
                PANGOLIN_EXPORT_REWARD_AD_UNIT_ID
            )
        )

        /**
         * Lazily creates the instance without any locking. The context is used only on the first
         * call and ignored afterwards. The result is non-null despite the nullable type.
         */
        fun getInstance(context: Context): AdManager? {
            if (sInstance == null) {
                sInstance = AdManager(context)
            }
            Timber.d("ADManager getInstance: $sInstance")
            return sInstance
        }

        /**
         * Runs only for non-China flavors. The callback sets isAdmobInitialized once MobileAds
         * reports completion.
         */
        fun initialize(context: Context) {
            if (!BuildConfig.FLAVOR.equals("China")) {
                MobileAds.initialize(context) { initializationStatus ->
                    isAdmobInitialized = true
                    Timber.d("AdmobAdProvider", "MobileAds.initialize done")
                }
            }
        }
    }

    /**
     * Kotlin runs initializers in source order, so adProviders and rewardadWatermarkMode already
     * exist when these two calls use them.
     */
    init {
        setupProviders()
        syncRemoteConfig()
    }

    private fun syncRemoteConfig() {
        if (BuildConfig.FLAVOR.equals("China")) {
            // Throws ClassCastException unless the holder wraps an UmengConfigManager.
            // SpeedRampApplication sets that up for the same flavor.
            val mConfigManager = RemoteConfigHolder.instance!!.remoteConfig as UmengConfigManager
            var mode = 2
            try {
                val value =
                    UMRemoteConfig.getInstance().getConfigValue("rewardad_watermark_mode")
                // A non-numeric value such as "abc" throws NumberFormatException, which is caught,
                // so mode stays 2.
                mode = value.toInt()
                Timber.d("Umeng " + mode)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            Timber.d("UmengRemoteConfig Rewardad watermark mode: " + mode)
            rewardadWatermarkMode = mode
        } else {
            // If the holder wraps anything else, no fetch happens and the mode stays at its
            // default of 2.
            if (RemoteConfigHolder.instance!!.remoteConfig is FBRemoteConfig) {
                var remoteConfig = RemoteConfigHolder.instance!!.remoteConfig as FBRemoteConfig
                val listener = object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: Task<Boolean>) {
                        // A failed fetch leaves rewardadWatermarkMode unchanged.
                        if (task.isSuccessful) {
                            val update = task.result
                            Timber.d("Remote Config fetchAndActivate succeeded Update = $update")
                            // Reads the holder again when the fetch completes rather than reusing
                            // the earlier local variable.
                            val remoteConfig = RemoteConfigHolder.instance!!.remoteConfig as FBRemoteConfig
                            var mode = 2
                            try {
                                mode = remoteConfig.remoteConfig
                                    .getString("rewardad_watermark_mode")
                                    .toInt()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            Timber.d("FirebaseRemoteConfig Rewardad watermark mode: " + mode)
                            rewardadWatermarkMode = mode
                        }
                    }
                }
                // fetch and activate the remote config, then notify the listener
                remoteConfig.remoteConfig.fetch()
                    .addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig, listener))
            }
        }
    }
}
