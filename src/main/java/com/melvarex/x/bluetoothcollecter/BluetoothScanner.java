package com.melvarex.x.bluetoothcollecter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvarex.x.base.CollectConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for Bluetooth LE devices for SCAN_PERIOD_MS (or until stopped), on the thread that built
 * it: each device seen goes to the listener once, and the devices seen, the latest signal of each,
 * when the scan ends.
 */
public class BluetoothScanner {

    public interface ScanListener<T extends CollectResult> {
        void onCollectResult(T result);

        void onError(String msg);

        void onFinish(List<T> results);
    }

    public static class ScanBuilder<T extends CollectResult> {
        private ScanListener<T> listener;

        public ScanBuilder<T> listener(ScanListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public BluetoothScanner build() {
            return new BluetoothScanner(listener);
        }
    }

    public static final long SCAN_PERIOD_MS = 10 * 1000L;

    @SuppressWarnings("rawtypes")
    private ScanListener listener;
    private final Handler handler;
    private final Map<String, CollectResult> found = new LinkedHashMap<>();
    private BluetoothLeScanner leScanner;
    private boolean scanning;
    private final Runnable endScan = this::stop;
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> onFound(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> fail("scan failed: " + errorCode));
        }
    };

    private BluetoothScanner(ScanListener<?> listener) {
        this.listener = listener;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public synchronized void start(CollectConfig config, Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            fail("bluetooth is off");
            return;
        }
        found.clear();
        try {
            leScanner.startScan(callback);
        } catch (SecurityException e) {
            fail("no bluetooth scan permission");
            return;
        }
        scanning = true;
        handler.postDelayed(endScan, SCAN_PERIOD_MS);
    }

    @SuppressWarnings("unchecked")
    private synchronized void onFound(ScanResult r) {
        if (!scanning || listener == null) {
            return;
        }
        ScanRecord record = r.getScanRecord();
        String address = r.getDevice().getAddress();
        CollectResult result = new CollectResult(address, record == null ? null : record.getDeviceName(), r.getRssi());
        boolean isNew = !found.containsKey(address);
        found.put(address, result);
        if (isNew) {
            listener.onCollectResult(result);
        }
    }

    private synchronized void fail(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    /** Ends the scan and hands on what it found. */
    @SuppressWarnings("unchecked")
    public synchronized void stop() {
        handler.removeCallbacks(endScan);
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            leScanner.stopScan(callback);
        } catch (SecurityException ignored) {
            // the scan ends with the process anyway
        }
        if (listener != null) {
            listener.onFinish(new ArrayList<>(found.values()));
        }
    }

    /** Ends the scan without a report; the scanner is not used again. */
    public synchronized void release() {
        listener = null;
        stop();
        found.clear();
    }
}
