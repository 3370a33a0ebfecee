package app.analytics

import android.content.Context

class AnalyticsManager {

    companion object{
        /**
         * Must be assigned before first access, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AnalyticsManager
    }
    val loggers: ArrayList<AnalyticsLogger> = ArrayList()
    init {
        q.a.a.d.a("umeng logger was registered")
        loggers.add(UmengEventLogger())
    }
    fun logEvent(context: Context, event: String, label: String?) {
        // Calls every logger in registration order.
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
