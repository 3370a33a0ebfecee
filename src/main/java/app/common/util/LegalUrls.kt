/*
 * Builds the privacy policy and terms of service links: the China flavor gets a fixed Chinese
 * page, and other builds pick a language parameter from the device's default locale.
 */
package app.common.util

import com.dorvinia.app.speedramp.BuildConfig
import java.util.Locale

object LegalUrls {
    fun privacyPolicyUrl(): String {
        // The flavor check comes first, so China builds ignore the device locale.
        if (BuildConfig.FLAVOR == "China") {
            return "https://www.vendor.example/privacy/china/?lang=zh-CN"
        }

        val locale = Locale.getDefault()
        // Chinese locales add the country so that regional variants differ, e.g. zh_TW gives
        // lang=zh-TW, while en_US gives just lang=en.
        return if (locale.language.startsWith("zh")) {
            String.format(
                "https://www.vendor.example/privacy/android?lang=%s-%s",
                Locale.getDefault().language,
                Locale.getDefault().country
            )
        } else {
            String.format("https://www.vendor.example/privacy/android?lang=%s", Locale.getDefault().language)
        }
    }

    fun termsOfServiceUrl(): String {
        if (BuildConfig.FLAVOR == "China") {
            return "https://www.vendor.example/tos/china/?lang=zh-CN"
        }

        val locale = Locale.getDefault()
        // Same locale rule as privacyPolicyUrl.
        return if (locale.language.startsWith("zh")) {
            String.format(
                "https://www.vendor.example/tos/android?lang=%s-%s",
                Locale.getDefault().language,
                Locale.getDefault().country
            )
        } else {
            String.format("https://www.vendor.example/tos/android?lang=%s", Locale.getDefault().language)
        }
    }
}
