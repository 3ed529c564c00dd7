package com.melvenix.test.features;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in (AccountManager.keepSession): the settings a user keeps on the phone stay
 * that user's when another signs in on it (the focus push screen's meeting notices).
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInUserSettingsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static CompoundButton meetingNotices() {
        FocusPushSettingActivity page = Robolectric.buildActivity(FocusPushSettingActivity.class).setup().get();
        return page.findViewById(R.id.focus_push_meeting_switch);
    }

    @Test
    public void meetingNoticesAdaTurnedOffStayOnForBen() throws Exception {
        Calls.keepSession("13800000001", "ada-pass-1");
        meetingNotices().performClick();
        assertFalse(meetingNotices().isChecked());

        Calls.keepSession("13800000002", "ben-pass-2");
        assertTrue(meetingNotices().isChecked());

        Calls.keepSession("13800000001", "ada-pass-1");
        assertFalse(meetingNotices().isChecked());
    }
}
