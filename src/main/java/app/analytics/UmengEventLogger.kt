/*
 * Routes AnalyticsLogger calls to the Umeng SDK. initialize must run first: it calls
 * UMConfigure.init with the app key and channel and turns on automatic page collection. Each
 * logging method checks UMConfigure's init status and silently drops the call until then.
 */
package app.analytics

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import timber.log.Timber

class UmengEventLogger : AnalyticsLogger(), AnalyticsLogger.LoggerInitCallback {
    override fun initialize(context: Context?, enabled: Boolean) {
        // SDK log output only for debug builds
        if ("release".equals("debug", ignoreCase = true)) {
            UMConfigure.setLogEnabled(true)
        }
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "chinaAppStores",
                UMConfigure.DEVICE_TYPE_PHONE,
                null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        Timber.d("UmengEventLogger initialized")

    }

    override fun logEvent(context: Context?, event: String?, label: String?) {
        if (UMConfigure.getInitStatus())
            MobclickAgent.onEvent(context, event, label)
    }

    override fun logEventWithParams(context: Context?, event: String?, params: Map<String, String>?) {

        if (UMConfigure.getInitStatus())
            MobclickAgent.onEvent(context, event, params)
    }

    override fun logException(context: Context?, e: Exception?) {
        if (UMConfigure.getInitStatus())
            // Only the exception's toString text is reported, with no stack trace; a null e sends
            // the text null.
            MobclickAgent.reportError(context, e.toString())
    }
}
