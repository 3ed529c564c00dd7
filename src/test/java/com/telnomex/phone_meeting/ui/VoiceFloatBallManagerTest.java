package com.telnomex.phone_meeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Leaving a running phone meeting leaves a floating ball that brings the meeting back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFloatBallManagerTest {

    @Test
    public void ballFloatsAfterLeavingAndReopensTheMeeting() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = ApplicationProvider.getApplicationContext();
        AppContextHolder.init(app);
        VoiceFloatBallManager manager = VoiceFloatBallManager.getInstance();
        manager.setInMeeting(true);

        manager.setMeetingId("m-42");
        manager.setUrl("meeting/page?id=m-42");
        manager.setShowFloatBall(true);

        assertTrue(manager.isShowing());
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadows.shadowOf((WindowManager) app.getSystemService(WindowManager.class));
        View ball = windows.getViews().get(windows.getViews().size() - 1);

        ball.performClick();

        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.telnomex.phone_meeting.ui.PhoneMeetingWebViewActivity", opened.getComponent().getClassName());
        assertEquals("m-42", opened.getStringExtra("meetingId"));
        assertEquals("meeting/page?id=m-42", opened.getStringExtra("webviewUrl"));
        assertTrue(opened.getBooleanExtra("isFromVoiceFloatBall", false));
        assertFalse(manager.isShowing());
    }

    @Test
    public void noBallWithoutTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        AppContextHolder.init(ApplicationProvider.getApplicationContext());
        VoiceFloatBallManager manager = VoiceFloatBallManager.getInstance();
        manager.setInMeeting(true);
        manager.setMeetingId("m-1");

        manager.setShowFloatBall(true);

        assertFalse(manager.isShowing());
    }
}
