package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.melvarex.collect.BaseCollecter;
import com.melvarex.x.base.CollectConfig;
import com.melvarex.x.base.CollectManager;
import com.melvarex.x.bluetooth.BluetoothCollecter;
import com.melvarex.x.bluetoothcollecter.CollectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The Bluetooth collector scans for LE devices and reports the ones seen, the strongest signal first. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothCollecterTest {

    @Test
    public void reportsTheDevicesSeenStrongestFirst() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(BluetoothManager.class)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        AtomicReference<List<CollectResult>> reported = new AtomicReference<>();
        CountDownLatch finished = new CountDownLatch(1);
        BluetoothCollecter<CollectResult> collecter = new BluetoothCollecter<>(app, "bluetooth");
        collecter.setListener(new BaseCollecter.CollectListener<CollectResult>() {
            @Override
            public void onResults(String key, List<CollectResult> results, int status) {
                reported.set(results);
            }

            @Override
            public void onFailure(String key, int status, String msg) {
            }

            @Override
            public void onFinish(String key) {
                finished.countDown();
            }
        });
        collecter.start(new CollectConfig());

        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        long deadline = SystemClock.uptimeMillis() + 5000;
        Set<ScanCallback> callbacks = leScanner.getScanCallbacks();
        while (callbacks.isEmpty() && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
            callbacks = leScanner.getScanCallbacks();
        }
        ScanCallback callback = callbacks.iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -85, 0));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("66:77:88:99:AA:BB"), null, -40, 0));
        // stopped on the collectors' thread, after the devices seen
        new Handler(CollectManager.getInstance().getHandlerThread().getLooper()).post(collecter::stop);

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        List<CollectResult> results = reported.get();
        assertEquals(2, results.size());
        assertEquals(60, results.get(0).getScore());
        assertEquals(15, results.get(1).getScore());
        assertTrue(leScanner.getScanCallbacks().isEmpty());
    }
}
