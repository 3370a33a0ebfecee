/*
 * Contract for analytics backends: label events, parameter-map events and exception reports, plus
 * a separate initialization callback.
 */
package app.analytics

import android.content.Context

abstract class AnalyticsLogger {
    interface LoggerInitCallback {
        fun initialize(context: Context?, enabled: Boolean)
    }
    abstract fun logEvent(context: Context?, event: String?, label: String?)
    abstract fun logEventWithParams(context: Context?, event: String?, params: Map<String, String>?)
    abstract fun logException(context: Context?, e: Exception?)
}
