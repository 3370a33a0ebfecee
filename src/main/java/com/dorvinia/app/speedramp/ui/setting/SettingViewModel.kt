/*
 * Builds the ordered map from label to URL for the settings screen's legal and contact links. The
 * language code is taken from the device locale once, at construction. A click listener fires a
 * one-shot close event.
 */
package com.dorvinia.app.speedramp.ui.setting

import android.app.Application
import android.view.View
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import app.ui.SingleLiveEvent
import java.util.Locale

class SettingViewModel(val context: Application) : BaseViewModel(context) {

    val languageCode = Locale.getDefault().language
    /**
     * Keys are localized labels, and LinkedHashMap keeps the order in which they were put in.
     */
    var links: LinkedHashMap<String, String>

    init {
        // For plain "zh", a full locale containing "Hant" gets "cht" and any other gets "chs".
        // "ja" and "ko" pass through unchanged. Every other language falls back to "en".
        when (languageCode) {
            "zh" -> {
                val language = Locale.getDefault().toString()
                when {
                    language.contains("Hant") -> links = buildLinks("cht")
                    else -> links = buildLinks("chs")
                }
            }
            "zh-rCN" -> links = buildLinks("chs")
            "zh-rTW" -> links = buildLinks("cht")
            "ja", "ko" -> links = buildLinks(languageCode)
            else -> links = buildLinks("en")
        }
    }

    fun buildLinks(lang: String): LinkedHashMap<String, String> {
        // Only these two URLs carry the language parameter. The privacy and terms URLs stay the
        // same for every language.
        val openSourceUri = "https://www.vendor.example/oss/?lang=$lang"
        val contactUsUri = "https://www.vendor.example/?lang=$lang#contactus"

        val privacyPolicy = context.resources.getString(R.string.privacy_policy)
        val termsOfService = context.resources.getString(R.string.terms_of_service)
        val openSourceLicences = context.resources.getString(R.string.open_source_licenses)
        val contactUs = context.resources.getString(R.string.contact_us)

        val result = LinkedHashMap<String, String>()

        result.putAll(mapOf(Pair(privacyPolicy, "https://www.vendor.example/privacy/china")))
        result.putAll(mapOf(Pair(termsOfService, "https://www.vendor.example/tos/china")))
        result.putAll(mapOf(Pair(openSourceLicences, openSourceUri)))
        result.putAll(mapOf(Pair(contactUs, contactUsUri)))

        return result
    }

    val closeEvent = SingleLiveEvent<Any>()

    @JvmField val closeClickListener = View.OnClickListener {
        // Setting null still counts as an emission, so observers learn of the click without any
        // payload.
        closeEvent.value = null
    }
}
