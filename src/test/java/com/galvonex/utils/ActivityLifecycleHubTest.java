package com.galvonex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Foreground when the first screen starts, background when the last one stops. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleHubTest {

    @Test
    public void switchingBetweenScreens_isNoBackgroundTrip() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleHub.ActivityLifecycleListener listener = new ActivityLifecycleHub.ActivityLifecycleListener() {
            @Override
            public void onForeground(Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBackground(Activity activity) {
                events.add("background");
            }
        };
        ActivityLifecycleHub.getInstance().addListener(listener);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            first.pause().stop();
            second.pause().stop();

            assertEquals(java.util.Arrays.asList("foreground", "background"), events);
        } finally {
            ActivityLifecycleHub.getInstance().removeListener(listener);
        }
    }
}
