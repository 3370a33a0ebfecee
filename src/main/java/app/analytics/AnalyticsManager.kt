/*
 * Forwards each logEvent or logException call to every registered logger, in list order.
 * Construction registers one UmengEventLogger. The manager never calls initialize, so that logger
 * drops events until its initialize has run.
 */
package app.analytics

import android.content.Context
import timber.log.Timber

class AnalyticsManager(config: Any? = null) {

    companion object{
        @JvmField var instance: AnalyticsManager? = null

        /**
         * Creates the shared instance on first use.
         */
        fun getInstance(): AnalyticsManager = instance ?: AnalyticsManager().also { instance = it }
    }
    val loggers: ArrayList<AnalyticsLogger> = ArrayList()
    init {
        Timber.d("umeng logger was registered")
        loggers.add(UmengEventLogger())
    }
    fun logEvent(context: Context, event: String, label: String?) {
        for (logger in loggers) {
            logger.logEvent(context, event, label)
        }
    }
    fun logException(context: Context, e: Exception?) {
        for (logger in loggers) {
            logger.logException(context, e)
        }
    }
}
