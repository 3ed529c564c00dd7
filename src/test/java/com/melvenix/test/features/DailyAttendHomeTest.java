package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * Part features, daily attendance: the check-in home signs in at the phone's last known position;
 * the server stand-in keeps the sign and the home lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyAttendHomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Calls.signIn("13800000002", "ben-pass-2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signingInAtTheLastPositionListsTheSign() throws Exception {
        LocationManager locations = (LocationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        DailyAttendHomePageActivity activity = controller.get();
        ListView records = activity.findViewById(R.id.lv_attend_records);
        waitFor(records, 0);
        assertEquals(0, records.getAdapter().getCount());

        activity.getSignView().performClick();
        waitFor(records, 1);

        assertEquals(1, records.getAdapter().getCount());
        assertTrue(activity.getSignRecordId() != null);
        controller.pause().stop().destroy();
    }
}
