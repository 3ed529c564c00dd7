package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.location.LocationStatusLogger;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * Part features, daily attendance: the check-in home (through CheckInModel) loads the user's sign
 * group, locates the phone inside the group's office point and signs there; the server keeps the
 * sign at the office and the home lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyAttendHomeTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    @Test
    public void signingInsideTheOfficePointListsTheSignThere() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location office = new Location(LocationManager.GPS_PROVIDER);
        office.setLatitude(30.2705);
        office.setLongitude(120.1502);
        office.setAccuracy(10f);
        office.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, office);

        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        DailyAttendHomePageActivity activity = controller.get();
        shadowOf(locations).simulateLocation(office);
        await(() -> LocationStatusLogger.getInstance().getLastLocation() != null);
        // the sign group's config and today's (empty) list come back from the server
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.getSignView().performClick();
        RecyclerView records = activity.findViewById(R.id.rv_attend_records);
        DailyAttendRecordAdapter adapter = (DailyAttendRecordAdapter) records.getAdapter();
        await(() -> !adapter.getRecords().isEmpty());

        List<JsonObject> signs = server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString()));
        assertEquals(1, signs.size());
        assertEquals("Northwind office", signs.get(0).get("featureDetail").getAsString());
        List<DASignFinalData> listed = adapter.getRecords();
        assertEquals(1, listed.size());
        assertEquals(signs.get(0).get("recordId").getAsString(), listed.get(0).getRecordId());
        assertNotNull(activity.getSignRecordId());
        controller.pause().stop().destroy();
    }
}
