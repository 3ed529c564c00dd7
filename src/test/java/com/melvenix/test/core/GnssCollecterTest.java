package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.melvarex.collect.BaseCollecter;
import com.melvarex.x.base.CollectManager;
import com.melvarex.x.base.CollectConfig;
import com.melvarex.x.gnss.GnssCollecter;
import com.melvarex.x.gnss.GnssResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The GNSS collector waits for the satellites and a fix, then reports them once as one result. */
@RunWith(RobolectricTestRunner.class)
public class GnssCollecterTest {

    @Test
    public void reportsTheFixWithTheSatellitesSeen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        ShadowLocationManager shadowLm = shadowOf(lm);
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        AtomicReference<List<GnssResult>> reported = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        CountDownLatch finished = new CountDownLatch(1);
        GnssCollecter collecter = new GnssCollecter(app, "gnss").setMinFixCount(1);
        listen(collecter, reported, status, finished);
        collecter.start(new CollectConfig());

        long deadline = SystemClock.uptimeMillis() + 5000;
        while (shadowLm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty()
                && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowLm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 38f, 45f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 7, 25f, 30f, 200f, true, false, false, false, 0f, false, 0f)
                .build());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowLm.simulateLocation(fix);

        while (finished.getCount() > 0 && SystemClock.uptimeMillis() < deadline + 5000) {
            shadowOf(Looper.getMainLooper()).idle();
            finished.await(20, TimeUnit.MILLISECONDS);
        }
        assertFalse("collection did not finish", finished.getCount() > 0);
        assertEquals(Integer.valueOf(0), status.get());
        GnssResult result = reported.get().get(0);
        assertEquals(31.23, result.getLocation().getLatitude(), 1e-6);
        assertEquals(2, result.getSatellites().size());
    }

    /** Fixes coming between the satellite reports, one a second, still let the third report's satellites be kept. */
    @Test
    public void fixesBetweenSatelliteReportsStillFinishWithTheSatellites() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager shadowLm = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AtomicReference<List<GnssResult>> reported = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        GnssCollecter collecter = new GnssCollecter(app, "gnss");
        listen(collecter, reported, status, new CountDownLatch(1));
        collecter.start(new CollectConfig());
        Looper collect = CollectManager.getInstance().getHandlerThread().getLooper();
        shadowOf(collect).idle();

        for (int second = 0; second < 3; second++) {
            shadowLm.simulateLocation(new Location(second == 0 ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER));
            shadowOf(collect).idle();
            shadowLm.simulateGnssStatus(new GnssStatus.Builder()
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 38f, 45f, 120f, true, true, true, false, 0f, false, 0f)
                    .build());
            shadowOf(collect).idle();
        }
        assertEquals(Integer.valueOf(0), status.get());
        assertEquals(1, reported.get().get(0).getSatellites().size());
    }

    /** Keeps what the collector reports: its results, its status and the end of the collection. */
    private static void listen(GnssCollecter collecter, AtomicReference<List<GnssResult>> reported,
            AtomicReference<Integer> status, CountDownLatch finished) {
        collecter.setListener(new BaseCollecter.CollectListener<GnssResult>() {
            @Override
            public void onResults(String key, List<GnssResult> results, int s) {
                reported.set(results);
                status.set(s);
            }

            @Override
            public void onFailure(String key, int s, String msg) {
                status.set(s);
            }

            @Override
            public void onFinish(String key) {
                finished.countDown();
            }
        });
    }
}
