package com.galvonex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galvonex.context.AppContextHolder;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One-shot location as the check-in and JS callers ask for it: LocationStatusLogger picks the
 * provider (Tencent by default, else the one chosen), which reads the device position the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStatusLoggerTest {

    private LocationManager locationManager;
    private YZJLocation received;
    private Integer errorCode;
    private String errorDesc;

    private final OnceLocationListener listener = new OnceLocationListener() {
        @Override
        public void onReceivedOnceLocation(int sdkType, LocationConfig config, YZJLocation location) {
            received = location;
        }

        @Override
        public void onError(int sdkType, LocationConfig config, int code, String desc) {
            errorCode = code;
            errorDesc = desc;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    private void deviceAt(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void onceLocationGivesTheDevicePositionFromTheEngineChosen() {
        deviceAt(30.25, 120.15, 15f);
        LocationStatusLogger.setLocationType(1);

        LocationStatusLogger.getInstance().requestOnceLocation(LocationConfig.getDefaultOnce(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received);
        assertEquals(30.25, received.getLatitude(), 1e-9);
        assertEquals(120.15, received.getLongitude(), 1e-9);
        assertEquals(15f, received.getAccuracy(), 0f);
        assertEquals(1, LocationStatusLogger.getLocationType());
        assertEquals(received, LocationStatusLogger.getInstance().getLastLocation());
        // one fix, and the one-shot locating is over: nothing left listening to the device
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFixTooInaccurateIsRefused() {
        deviceAt(30.25, 120.15, 1500f);

        LocationStatusLogger.getInstance().requestOnceLocation(LocationConfig.getDefaultOnce(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(received);
        assertEquals(Integer.valueOf(-2), errorCode);
        assertTrue(errorDesc, errorDesc.contains("1500"));
    }

    @Test
    public void lowAccuracyAllowedTakesTheInaccurateFix() {
        deviceAt(30.25, 120.15, 1500f);
        LocationConfig config = LocationConfig.getDefaultOnce();
        config.setEnableLowAccuracy(true);

        LocationStatusLogger.getInstance().requestOnceLocation(config, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received);
        assertNull(errorCode);
    }

    @Test
    public void everyModuleOffIsReportedAsAPermissionProblem() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled("fused", false);

        LocationStatusLogger.getInstance().requestOnceLocation(LocationConfig.getDefaultOnce(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(received);
        assertEquals(Integer.valueOf(-2), errorCode);
    }
}
