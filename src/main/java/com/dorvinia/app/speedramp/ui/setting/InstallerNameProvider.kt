/*
 * Reports which package installed the app, or "(unknown)" when the lookup throws or returns
 * nothing.
 */
package com.dorvinia.app.speedramp.ui.setting

import app.setting.list.SettingListAdapter

class InstallerNameProvider(private val adapter: SettingListAdapter) : () -> String {
    override fun invoke(): String {
        var result: String? = null
        try {
            result = adapter.context.packageManager.getInstallerPackageName("com.dorvinia.app.speedramp")
        } catch (ignored: Exception) {
        }
        // Covers both a thrown lookup and a null or empty answer.
        if (result.isNullOrEmpty()) {
            result = "(unknown)"
        }
        return result!!
    }
}
