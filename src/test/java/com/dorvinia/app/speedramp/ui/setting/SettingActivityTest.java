package com.dorvinia.app.speedramp.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        TestSupport.installProviders();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_setting);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void press(View row) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void rowsFollowTheLinks() {
        assertEquals(activity.getViewModel().getLinks().size(), list.getAdapter().getItemCount());
        TextView title = row(0).findViewById(R.id.settingTitle);
        assertEquals(activity.getString(R.string.privacy_policy), title.getText().toString());
    }

    @Test
    public void tappingARowOpensItsLink() {
        press(row(1));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor.example/tos/china", intent.getDataString());
    }

    @Test
    public void contactRowSendsAMail() {
        press(row(3));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertArrayEquals(new String[] {"support@company.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[SRCZ][2.0.54]", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void closeFinishes() {
        activity.findViewById(R.id.settingClose).performClick();
        TestSupport.idle(0);
        assertTrue(activity.isFinishing());
    }
}
