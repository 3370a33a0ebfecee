/*
 * Pairs an ad provider class name with the ad unit ID given to it.
 */
package com.dorvinia.app.speedramp.ad

data class AdItem(val providerClass: String, val unitId: String) {
    override fun toString(): String {
        return "AdItem(providerClass=$providerClass, unitId=$unitId)"
    }
}
