package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.context.AppContextHolder;
import com.galvonex.location.LocationStatusLogger;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The location test screen: its settings panel, a one-shot fix written to its log, and continuous
 * location that logs the phone's fixes until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ContLocationTestActivityTest {

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    @Before
    public void locateAtThePhonesFix() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Calls.locatedAt(app, 31.5, 121.25, 10f);
    }

    @Test
    public void locateOnceWritesTheFixToTheLog() {
        ContLocationTestActivity activity = Robolectric.buildActivity(ContLocationTestActivity.class).setup().get();
        TextView settings = activity.findViewById(R.id.tv_loc_setting);
        assertTrue(settings.getText().toString(), settings.getText().toString().contains("定位sdk类型:3"));

        activity.findViewById(R.id.btn_once).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String log = ((TextView) activity.findViewById(R.id.tv_trisomic_location)).getText().toString();
        assertTrue(log, log.contains("单次定位:"));
        assertTrue(log, log.contains("31.5"));
    }

    @Test
    public void continuousLocationLogsFixesUntilStopped() {
        ContLocationTestActivity activity = Robolectric.buildActivity(ContLocationTestActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.tv_trisomic_location);

        activity.findViewById(R.id.btn_start_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String logged = log.getText().toString();
        assertTrue(logged, logged.startsWith("持续定位:YZJLocation{31.5"));

        // while it runs, the phone's fix comes again each interval; once stopped, no more
        activity.findViewById(R.id.btn_stop_location).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(logged, log.getText().toString());
    }
}
