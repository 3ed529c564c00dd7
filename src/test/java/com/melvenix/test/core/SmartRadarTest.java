package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melvenix.android.ui.activity.SmartRadarActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The smart-radar banner records "like" and "unlike" feedback as tracking events and thanks the user. */
@RunWith(RobolectricTestRunner.class)
public class SmartRadarTest {

    @Test
    public void feedbackIsTracked() {
        Activity screen = Robolectric.buildActivity(SmartRadarActivity.class).setup().get();

        screen.findViewById(R.id.tv_need).performClick();
        screen.findViewById(R.id.tv_unneed).performClick();

        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("trace")) {
            events.append(item.msg).append(';');
        }
        assertEquals("smartRadar {label=like};smartRadar {label=unlike};", events.toString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
