/*
 * Stand-in for the video editor SDK's nexApplicationConfig (the real SDK is not available here).
 * Holds the application context and the project aspect, as the calls in this app need them.
 */
package com.lanlaza.nexeditorsdk;

import android.content.Context;

public final class nexApplicationConfig {
    public static final String letterbox_effect_black = "letterbox_effect_black";

    private static Context appContext;
    private static int aspectMode = 1;

    private nexApplicationConfig() {}

    public static void createApp(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Context context, String name) {
        createApp(context);
    }

    public static void releaseApp() {}

    static Context getContext() {
        return appContext;
    }

    public static void setAppAssetPackageVersionCode(long version) {}

    public static void setDefaultLetterboxEffect(String effect) {}

    /** 1 = 16:9, 2 = 1:1, 3 = 9:16. */
    public static void setAspectMode(int mode) {
        aspectMode = mode;
    }

    public static int getAspectMode() {
        return aspectMode;
    }

    public static nexAspectProfile getAspectProfile() {
        switch (aspectMode) {
            case 2: return new nexAspectProfile(720, 720);
            case 3: return new nexAspectProfile(720, 1280);
            default: return new nexAspectProfile(1280, 720);
        }
    }

    public static float getAspectRatio() {
        nexAspectProfile profile = getAspectProfile();
        return (float) profile.getWidth() / profile.getHeight();
    }

    /** Exports go through the MediaStore from Android 10 on. */
    public static boolean useContentResolver(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }
}
