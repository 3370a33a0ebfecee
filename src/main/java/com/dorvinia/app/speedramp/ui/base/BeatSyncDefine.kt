/*
 * Holds shared template constants and process-wide mutable settings: template ids, index maps,
 * preference key names, a cache size and a list of cached ids. All of them live on the companion,
 * so every caller sees the same values.
 */
package com.dorvinia.app.speedramp.ui.base

class BeatSyncDefine {
    companion object BeatSyncDefineCompanion {
        /**
         * 7.5 MiB in bytes: 1024 * 1024 * 7.5 = 7864320.0, truncated by toInt to 7864320.
         */
        var cacheBytes = (1024 * 1024 * 7.5).toInt()

        /**
         * Both maps give the first seven templates indices 0 to 6 in declaration order. Looking up
         * any id not listed returns null.
         */
        val TEMPLATE_PERFORMANCE_MAP = mapOf(Template.Normal.id to 0, Template.Hero.id to 1, Template.Jump.id to 2, Template.Moment.id to 3, Template.Bullet.id to 4, Template.QuickOut.id to 5, Template.QuickRunning.id to 6)
        val TEMPLATE_RENDER_MAP = mapOf(Template.Normal.id to 0, Template.Hero.id to 1, Template.Jump.id to 2, Template.Moment.id to 3, Template.Bullet.id to 4, Template.QuickOut.id to 5, Template.QuickRunning.id to 6)

        /**
         * One list shared by every caller, since it sits on the companion.
         */
        var cachedIds: MutableList<String> = ArrayList()
        var firstAppPrefKey = "pref_check_firstApp"
        var versionPrefKey = "pref_check_version"
        var firstPopupPrefKey = "pref_check_firstPopup"

        val APP_VERSION = listOf(Template.Normal)
    }

    enum class BUNDLE_NAME {
        POSITION,
        ALBUM,
    }

    enum class Template(val id: String) {
        Normal("com.dorvinia.speedramp.Normal"),
        Hero("com.dorvinia.speedramp.Hero"),
        Jump("com.dorvinia.speedramp.Jump"),
        Moment("com.dorvinia.speedramp.Moment"),
        Bullet("com.dorvinia.speedramp.Bullet"),
        QuickOut("com.dorvinia.speedramp.QuickOut"),
        QuickRunning("com.dorvinia.speedramp.QuickRunning"),
        EnvyYou("")
    }
}
