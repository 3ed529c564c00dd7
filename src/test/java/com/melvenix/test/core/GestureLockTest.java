package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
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

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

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

    /** Whether the screen started the gesture lock since last asked (other screens it started are passed over). */
    private static boolean askedForTheGesture(Activity screen) {
        boolean asked = false;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            asked |= UnlockGesturePasswordActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        return asked;
    }

    /** The screen going off while the home is open runs out the lock's time: back on, the home asks for the gesture. */
    @Test
    public void theScreenGoingOffAsksForTheGestureOnReturn() {
        FeatureSwitchUtil.setGesturePswEnabled(true);
        AppConfig2.idleSeconds = 200;
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            assertFalse(askedForTheGesture(home.get()));
            home.pause().stop();
            home.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(home.get().getMainLooper()).idle();
            home.restart().resume();
            assertTrue(askedForTheGesture(home.get()));
        } finally {
            home.destroy();
            FeatureSwitchUtil.setGesturePswEnabled(false);
        }
    }
}
