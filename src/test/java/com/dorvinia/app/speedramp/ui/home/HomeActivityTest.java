/*
 * Checks the home screen under Robolectric: the template pager, tap-to-pause on the first page's
 * video, and the buttons that open the gallery and settings. It also checks that a recreated
 * screen neither doubles its pages and state events nor opens settings twice. setUp builds and
 * resumes the activity once, then idles 100 ms so the first page is bound before any test reads
 * it.
 */
package com.dorvinia.app.speedramp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.TestSupport;
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity;
import com.dorvinia.app.speedramp.ui.setting.SettingActivity;

import app.home.template.TemplateResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() {
        TestSupport.installProviders();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        TestSupport.idle(100);
    }

    @Test
    public void pagerShowsOnePagePerTemplate() {
        ViewPager2 pager = activity.findViewById(R.id.homeVideoPager);
        // There is one page per id from TemplateResources, and the first template's only photo
        // path is the raw promotion resource.
        assertEquals(TemplateResources.Companion.getTemplateIds().size(), pager.getAdapter().getItemCount());
        assertEquals(TemplateResources.Companion.getTemplateIds().get(0),
                activity.getViewModel().getTemplateSource().getTemplates().get(0).getTemplateId());
        assertEquals("[android.resource://com.dorvinia.app.speedramp/raw/promotion]",
                activity.getViewModel().getTemplateSource().getTemplates().get(0).getPhotoPaths().toString());
    }

    @Test
    public void aRecreatedHomeShowsEachTemplateOnceAndOpensSettingsOnce() {
        // recreate builds a new activity on the same controller, so anything registered twice
        // would show up as extra pages or state events.
        controller.recreate();
        HomeActivity again = controller.get();
        TestSupport.idle(100);
        int templates = TemplateResources.Companion.getTemplateIds().size();
        assertEquals(templates, ((ViewPager2) again.findViewById(R.id.homeVideoPager)).getAdapter().getItemCount());
        assertEquals(templates, again.getViewModel().getStateEvents().size());
        TestSupport.tapInWindow(again.findViewById(R.id.homeSettingsButton));
        assertEquals(SettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A second pop returning null proves that one tap started exactly one activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aTapPausesAndATapOnThePlayIconPlays() {
        // Installed before any tap, so both analytics events are caught in order.
        TestSupport.EventRecorder events = TestSupport.EventRecorder.install();
        // The first page's VideoView is found by its tag, and the play icon is looked up in its
        // parent.
        VideoView video = activity.findViewById(R.id.homeVideoPager).findViewWithTag("homeViewVideoView0");
        View playButton = ((View) video.getParent()).findViewById(R.id.buttonPlay);
        assertTrue(video.isPlaying());
        TestSupport.tapInWindow(video);
        assertFalse(video.isPlaying());
        // Pausing shows the play icon, and playing hides it as GONE.
        assertEquals(View.VISIBLE, playButton.getVisibility());
        TestSupport.tapInWindow(playButton);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, playButton.getVisibility());
        assertEquals("[sp1_main_tap_pause, sp1_main_tap_play]", events.events.toString());
    }

    @Test
    public void createOpensGallery() {
        activity.findViewById(R.id.homeCreateButton).performClick();
        TestSupport.idle(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsOpensSettings() {
        activity.findViewById(R.id.homeSettingsButton).performClick();
        TestSupport.idle(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
