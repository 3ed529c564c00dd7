package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.melvarex.x.network.NetworkStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A7.44, the phone-state collector's monitor: while registered it hands its callbacks the network and the screen as
 * they change (without the network permission it tells its error listener instead); it reads the battery's charging.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateMonitorTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void tellsTheNetworkAndScreenWhileRegistered() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        NetworkStateMonitor monitor = new NetworkStateMonitor.Builder(app)
                .setNetworkCallback(heard::add).setScreenCallback(heard::add).build();
        monitor.register(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(ConnectivityManager.TYPE_WIFI, ((NetworkInfo) heard.get(0)).getType());
        assertEquals(false, heard.get(1));

        monitor.unregister();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void withoutTheNetworkPermissionTheErrorListenerIsTold() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkStateMonitor monitor = new NetworkStateMonitor.Builder(app).setNetworkCallback(heard::add)
                .setErrorListener((tag, message, permission) -> heard.add(permission)).build();
        monitor.register(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        monitor.unregister();
        assertEquals(1, heard.size());
        assertEquals(Manifest.permission.ACCESS_NETWORK_STATE, heard.get(0));
    }

    @Test
    public void theBatteryReadsChargingOverUsb() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        NetworkStateMonitor.BatteryState battery = new NetworkStateMonitor.Builder(app).build().getBatteryState();
        assertTrue(battery.charging);
        assertTrue(battery.usbPlugged);
        assertFalse(battery.acPlugged);
    }
}
