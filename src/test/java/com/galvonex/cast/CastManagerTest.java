package com.galvonex.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Casting the screen from the app: the cast SDK's key check stays in force, and while a cast runs
 * notifications are held back.
 */
@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {

    @Test
    public void castWithoutTheSdkKeyIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CastManager.getInstance().startCast(activity);
        ShadowLooper.idleMainLooper();

        assertFalse(CastManager.getInstance().isCasting());
        assertTrue(CastManager.getInstance().canShowNotification());
        assertEquals("EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsWaitWhileTheStreamRuns() {
        CastManager manager = CastManager.getInstance();
        manager.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_STREAM_PREPARED_FINISHED_REQSTOP_ANIMATION);
        assertTrue(manager.isCasting());
        assertFalse(manager.canShowNotification());

        // The receiver is taken over by someone else: the cast is over.
        manager.onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_STREAM_DISCONNECT_OCCUPIED_BY_OTHERS);
        assertFalse(manager.isCasting());
        assertTrue(manager.canShowNotification());
    }
}
