package com.dorvinia.app.speedramp;

/**
 * Build constants, as the Android build would generate them. The code is the "China" flavor
 * throughout (it hard-codes that flavor in its branches).
 */
public final class BuildConfig {
    public static final String FLAVOR = "China";
}
