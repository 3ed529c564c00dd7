package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The application's lifecycle tracker: the resumed screen is the current one, and with the gesture
 * lock on, a screen coming back after the lock's time asks for the gesture, but not within it.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void aScreenBackAfterTheLockTimeAsksForTheGesture() {
        FeatureSwitchUtil.setGesturePswEnabled(true);
        AppConfig2.idleSeconds = 300 * 1000 + 1;
        ActivityController<StatusDraftActivity> controller = Robolectric.buildActivity(StatusDraftActivity.class).setup();
        StatusDraftActivity screen = controller.get();
        assertEquals(screen, MelvenixApplication.getInstance().getCurrentActivity());
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        AppConfig2.idleSeconds = 200;
        controller.pause().resume();
        assertNull(shadowOf(screen).getNextStartedActivity());
        FeatureSwitchUtil.setGesturePswEnabled(false);
    }
}
