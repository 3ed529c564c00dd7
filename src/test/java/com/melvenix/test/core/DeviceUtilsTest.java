package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.utils.DeviceIdHelper;
import com.melvenix.android.util.DeviceUtils;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The user agent the older requests send names this installation's device id (under both keys
 * the servers read) and ends with the client id; unreadable numbers fall back to -1.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void userAgentCarriesTheInstallationsDeviceIdUnderBothKeys() {
        Application app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceUtils.setContext(app);
        String id = DeviceIdHelper.getInstance().getDeviceId();
        String ua = DeviceUtils.getUserAgent();

        assertTrue(ua, ua.contains("deviceid:" + id + ";"));
        assertTrue(ua, ua.contains("deviceId:" + id + ";"));
        assertTrue(ua, ua.endsWith("clientId:10201;"));
    }

    /** The subscriber id refused (no phone-state permission): the operator is left empty and the rest still follows. */
    @Test
    public void userAgentIsWholeWhenTheSubscriberIdIsRefused() {
        Application app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        DeviceUtils.setContext(app);
        String ua = DeviceUtils.getUserAgent();

        assertTrue(ua, ua.contains(";spn:;appversion:"));
        assertTrue(ua, ua.endsWith("clientId:10201;"));
    }

    @Test
    public void unreadableNumbersBecomeMinusOne() {
        assertEquals(42L, DeviceUtils.parseLongOrDefault("42"));
        assertEquals(-1L, DeviceUtils.parseLongOrDefault(""));
        assertEquals(-1L, DeviceUtils.parseLongOrDefault("4x2"));
    }
}
