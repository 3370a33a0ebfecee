/*
 * Robolectric tests for the splash screen's start-up path. They cover the application object,
 * remote config, analytics and editor engine it relies on; the consent dialog it shows; the
 * storage permission request behind that dialog; and the check it runs on start. Each test builds
 * a fresh SplashActivity after TestSupport.installProviders and finds the dialog by the fragment
 * tag in DIALOG, pressing its buttons through TestSupport.clickInDialog. Default SharedPreferences
 * decide which path start-up takes, so a test that needs a given path writes them before it builds
 * the activity.
 */
package com.dorvinia.app.speedramp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.SpeedRampApplication;
import com.dorvinia.app.speedramp.TestSupport;
import com.dorvinia.app.speedramp.editor.EditorWrapper;
import com.dorvinia.app.speedramp.ui.home.HomeActivity;

import app.analytics.AnalyticsManager;
import app.remoteconfig.RemoteConfigHolder;
import app.remoteconfig.UmengConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The consent dialog and the permission rationale are both looked up under this one fragment
     * tag.
     */
    private static final String DIALOG = "SpeedRampCommonMsgDialog";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.installProviders();
    }

    @Test
    public void startSetsUpRemoteConfigAnalyticsAndEngine() {
        // The first three checks hold before any activity is built, so the application's own
        // start-up must set UmengConfigManager as the remote config and create
        // AnalyticsManager.instance. Only the engine check waits until SplashActivity has been set
        // up.
        assertTrue(app instanceof SpeedRampApplication);
        assertTrue(RemoteConfigHolder.Companion.getInstance().getRemoteConfig() instanceof UmengConfigManager);
        assertNotNull(AnalyticsManager.instance);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(EditorWrapper.Companion.getInstance(app).getEngine());
    }

    @Test
    public void agreeWithPermissionOpensHome() {
        // With both storage permissions already granted, the second button goes straight on to
        // HomeActivity and nothing is requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.clickInDialog(activity, DIALOG, R.id.dialogButton2nd);
        TestSupport.idle(700);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextTime() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.clickInDialog(activity, DIALOG, R.id.dialogButton1st);
        assertTrue(activity.isFinishing());
        // The read uses false as its default, so the test passes only if pref_check_firstPopup was
        // stored as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_check_firstPopup", false));
    }

    @Test
    public void denialShowsTheRationale() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.clickInDialog(activity, DIALOG, R.id.dialogButton2nd);
        // Without granted permissions, the second button requests them, and READ_EXTERNAL_STORAGE
        // must come first in the request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Robolectric only records requestPermissions, so the test calls
        // onRequestPermissionsResult itself. It passes request code 1000 and a denial for each of
        // two permissions.
        activity.onRequestPermissionsResult(1000, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestSupport.idle(0);
        // After the denial, the dialog found under the same tag shows the storage rationale in its
        // contentText view.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DIALOG);
        TextView text = dialog.requireDialog().findViewById(R.id.contentText);
        assertEquals(app.getString(R.string.permission_storage_rationale), text.getText().toString());
    }

    @Test
    public void watermarkCheckReportsThePlaceholder() {
        // The recorder is installed before the activity is built, so events logged during its
        // start are captured.
        TestSupport.EventRecorder events = TestSupport.EventRecorder.install();
        // commit writes these values synchronously, so they are stored before the activity is
        // built and start-up skips the consent dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_check_firstApp", false)
                .putString("pref_check_version", "2.0.54")
                .putBoolean("pref_check_firstPopup", false).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Passing events.events.toString() as the message prints every recorded event when the
        // expected one is missing.
        assertTrue(events.events.toString(), events.events.contains("sp1_watermark_manipulated:{found=ui.splash.SplashActivity}"));
        assertTrue(activity.isFinishing());
    }
}
