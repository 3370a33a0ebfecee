/*
 * Defines analytics events and sends each one under a name made from the "sp1_" prefix plus the
 * lowercased constant name, so HOME_TAP_PLAY is sent as "sp1_home_tap_play". The two single-value
 * overloads pass through AnalyticsManager, while the map overload calls every registered logger
 * directly.
 */
package com.dorvinia.app.speedramp.common.analytics

import android.content.Context
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsManager
import com.dorvinia.app.speedramp.SpeedRampApplication
import java.util.Locale

enum class SpeedRampEvent {
    WATERMARK_MANIPULATED,

    HOME_SWIPE_UP,
    HOME_SWIPE_DOWN,
    HOME_TAP_PLAY,
    HOME_TAP_PAUSE,
    HOME_TAP_CREATE,

    GALLERY_NUMBER_PHOTO,
    GALLERY_TAP_UNSELECT_ALL,
    GALLERY_TAP_NEXT,

    MAIN_TAP_PLAY,
    MAIN_TAP_PAUSE,
    MAIN_TAP_SAVE,
    MAIN_TAP_DORVINIA_PROJECT_SHARE,
    MAIN_DORVINIA_NOT_INSTALLED,
    MAIN_DORVINIA_INSTALL_OK,
    MAIN_DORVINIA_INSTALL_CANCEL,
    MAIN_DORVINIA_NEED_UPDATE,
    MAIN_DORVINIA_UPDATE_OK,
    MAIN_DORVINIA_UPDATE_CANCEL,
    MAIN_SELECTED_TEMPLATE_ID,
    MAIN_SELECTED_TEMPLATE_ID_FOR_SAVE,
    MAIN_TOUCH_SEEK,

    SAVE_LOW_QUALITY,
    SAVE_MEDIUM_QUALITY,
    SAVE_HIGH_QUALITY,
    SAVE_OK_SAVE,
    SAVE_BACK_WHILE_SAVING,
    SAVE_TAP_DORVINIA_SHARE,
    SAVE_TAP_CALLED_IN_DORVINIA_SHARE,
    SAVE_TAP_LOCAL_SHARE,
    SAVE_TAP_MORE_SHARE,

    ERROR_EDITORWRAPPER,
    ;

    /**
     * Each constant reads this when the enum class initializes. SpeedRampApplication.instance must
     * already be set before any constant is first touched, or the !! throws.
     */
    private val context: Context = SpeedRampApplication.instance!!
    private val EVENT_PREFIX = "sp1_"

    fun logEvent() {
        // Locale.ENGLISH keeps the lowercased name the same on every device locale, so event names
        // never depend on the user's language settings.
        val fullEvent: String = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
        // Without an explicit parameter, "0" is sent as the event value.
        AnalyticsManager.getInstance().logEvent(context, fullEvent, "0")
    }

    fun logEvent(param: String) {
        val fullEvent: String = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
        AnalyticsManager.getInstance().logEvent(context, fullEvent, param)
    }

    fun logEvent(map: Map<String, String>) {
        val fullEvent: String = EVENT_PREFIX + name.lowercase(Locale.ENGLISH)
        val loggerList: List<AnalyticsLogger> = AnalyticsManager.getInstance().loggers
        // If no loggers are registered, the loop does nothing and the event is dropped without any
        // error.
        for (logger in loggerList) {
            logger.logEventWithParams(context, fullEvent, map)
        }
    }
}
