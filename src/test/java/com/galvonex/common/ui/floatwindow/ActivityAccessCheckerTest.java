package com.galvonex.common.ui.floatwindow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.galvonex.floatball.FloatBallPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** Asking for the overlay permission: the settings page, then the answer when the user is back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAccessCheckerTest {

    @Test
    public void missingPermission_opensSettingsAndReportsWhatTheUserDid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        FloatBallPermission.SystemAlertListener listener = new FloatBallPermission.SystemAlertListener() {
            @Override
            public void onResult(boolean enabled, boolean isFirst) {
                heard.add("result " + enabled + " " + isFirst);
            }

            @Override
            public void onDenied() {
                heard.add("denied");
            }
        };
        ActivityAccessChecker checker = new ActivityAccessChecker();

        ShadowSettings.setCanDrawOverlays(false);
        checker.requestPermission(activity, listener);
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        checker.onActivityResult(ActivityAccessChecker.REQUEST_OVERLAY);

        checker.requestPermission(activity, listener);
        ShadowSettings.setCanDrawOverlays(true);
        checker.onActivityResult(ActivityAccessChecker.REQUEST_OVERLAY);
        checker.requestPermission(activity, listener);

        List<String> expected = new ArrayList<>();
        expected.add("denied");
        expected.add("result true true");
        expected.add("result true false");
        assertEquals(expected, heard);
    }
}
