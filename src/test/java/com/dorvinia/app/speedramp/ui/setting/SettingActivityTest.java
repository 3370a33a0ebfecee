/*
 * Robolectric tests that build SettingActivity fresh for each test, drive its settings
 * RecyclerView and close button, and check the Intents the activity starts. Rows are picked by
 * adapter position through TestSupport.itemAt. The tests therefore depend on the link order the
 * view model gives: position 0 is the privacy policy, 1 opens a web address and 3 sends a mail.
 * Started activities are read from the application's shadow queue, and startedMail unwraps a
 * chooser when the mail went through one.
 */
package com.dorvinia.app.speedramp.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // installProviders runs before buildActivity, so whatever it installs is in place when
        // setup() takes the activity through create, start and resume.
        TestSupport.installProviders();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_setting);
    }

    /** The mail the app handed on, out of its chooser if it used one. */
    private Intent startedMail() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the Intent it returns from the queue, so each call sees
        // the next started activity. A chooser carries the mail under EXTRA_INTENT, and either way
        // the caller gets the ACTION_SEND Intent.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private View row(int position) {
        return TestSupport.itemAt(list, position);
    }

    @Test
    public void rowsFollowTheLinks() {
        // The adapter has one row per link, so adding or removing a link moves the positions the
        // other tests use.
        assertEquals(activity.getViewModel().getLinks().size(), list.getAdapter().getItemCount());
        TextView title = row(0).findViewById(R.id.settingTitle);
        assertEquals(activity.getString(R.string.privacy_policy), title.getText().toString());
    }

    @Test
    public void tappingARowOpensItsLink() {
        TestSupport.touch(row(1));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor.example/tos/china", intent.getDataString());
    }

    @Test
    public void contactRowSendsAMail() {
        TestSupport.touch(row(3));
        Intent intent = startedMail();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertArrayEquals(new String[] {"support@company.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The expected subject holds the same 2.0.54 that SplashActivityTest stores as
        // pref_check_version, so it must follow that value.
        assertEquals("[SRCZ][2.0.54]", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anInstallerThatCannotBeResolvedIsReportedAsUnknown() {
        // Records an installer package that no app in the test environment provides, so the mail
        // body has to fall back to Unknown.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.store.removed");
        // Unlike the other tests, this one finds the row by its visible text and taps it through
        // the window, so it does not depend on the row's position.
        TestSupport.tapInWindow(TestSupport.findText(activity.getWindow().getDecorView(), "Contact us"));
        Intent intent = startedMail();
        assertTrue(intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Installer: Unknown"));
    }

    @Test
    public void closeFinishes() {
        activity.findViewById(R.id.settingClose).performClick();
        TestSupport.idle(0);
        assertTrue(activity.isFinishing());
    }
}
