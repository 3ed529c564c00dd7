package com.galvonex.meeting.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The meeting screens' toast: the message shows in the meeting toast view, and later messages
 * reuse the same toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void messagesShowInTheMeetingToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastHelper helper = new ToastHelper(activity, R.dimen.meeting_common_toast_margin_bottom);

        helper.showToast("Mic muted");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("Mic muted", ((TextView) first.getView().findViewById(R.id.meeting_toast_tv)).getText().toString());

        helper.showToast("Mic on");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("Mic on", ((TextView) first.getView().findViewById(R.id.meeting_toast_tv)).getText().toString());
    }
}
