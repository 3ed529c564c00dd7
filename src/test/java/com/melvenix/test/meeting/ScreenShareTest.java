package com.melvenix.test.meeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.ScreenCaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screen share: the capture starts only from a granted screen-capture
 * answer. (In the app the cast SDK's key check comes first and stays in force.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    @Test
    public void onlyAGrantedCaptureAnswerStartsTheScreenEncoder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenCaptureManager capture = ScreenCaptureManager.getInstance();
        capture.prepare(activity, new HappyCastDevice());

        assertFalse(capture.startCapture(1, Activity.RESULT_CANCELED, new Intent()));

        // the answer the system's capture screen gives: its projection binder
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        assertTrue(capture.startCapture(1, Activity.RESULT_OK, new Intent().putExtras(extras)));
        // the encoder gives up without a receiver; stopping waits for it
        assertTrue(capture.stopCapture());
    }
}
