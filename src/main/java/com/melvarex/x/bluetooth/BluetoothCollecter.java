/*
 * Collects Bluetooth scan results on the collect manager's shared handler thread. createScanner
 * builds one BluetoothScanner per instance from the ScanBuilder stored under this collecter's key
 * in the CollectConfig, or from a default builder, then registers this object as its listener and
 * binds it. The scanner reports back through onFinish, which sorts by score and publishes, or
 * through onError, which stores null results and finishes. onRelease drops the scanner so the next
 * createScanner builds a new one, while stop and onStop only stop it.
 */
package com.melvarex.x.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.melvarex.x.bluetoothcollecter.BluetoothScanner;
import com.melvarex.x.bluetoothcollecter.CollectResult;
import com.melvarex.collect.BaseCollecter;
import com.melvarex.x.base.CollectManager;
import com.melvarex.x.base.CollectConfig;
import com.melvarex.x.log.SWLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BluetoothCollecter<T extends CollectResult> extends BaseCollecter<T, BluetoothScanner, Object> implements BluetoothScanner.ScanListener<T> {
    private Context context;
    private BluetoothScanner.ScanBuilder<T> scannerBuilder;
    private BluetoothScanner scanner;

    public BluetoothCollecter(@NonNull Context context, @NonNull String key) {
        super(key, CollectManager.getInstance().getHandlerThread());
        this.context = context;
    }

    @Override
    protected BluetoothScanner createScanner(CollectConfig collectConfig) {
        // The first builder seen is kept in scannerBuilder for the life of the object, so a
        // scanner rebuilt after onRelease still uses it even if the config now holds a different
        // builder.
        if (scanner == null){
            BluetoothScanner.ScanBuilder<T> builder = (BluetoothScanner.ScanBuilder<T>) collectConfig.get(getKey());
            if (builder == null){
                builder = new BluetoothScanner.ScanBuilder<>();
            }
            if (scannerBuilder == null){
                scannerBuilder = builder;
            }
            scanner = scannerBuilder.listener(this).build();
            bindScanner(scanner);
        }
        return scanner;
    }

    @Override
    protected void onRelease() {
        if (scanner != null){
            scanner.release();
            scanner = null;
        }
    }

    @Override
    public void onCollectResult(T result) {

    }

    @Override
    protected void onStartCollect(CollectConfig collectConfig, BluetoothScanner scanner) {
        scanner.start(scanConfig, context);
    }

    @Override
    public void onError(String msg) {
        // The error path stores null rather than an empty list and finishes without calling
        // notifyResults.
        setResults(null);
        finish();
    }

    @Override
    public void onFinish(List<T> results) {
        // 按得分从高到低排序
        Collections.sort(results, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Descending order: with scores 7 and 3, compare(7, 3) returns 3 - 7 = -4, so 7
                // sorts first.
                return o2.getScore() - o1.getScore();
            }
        });
        // setResults must come first because notifyResults reads holder.results and holder.status.
        setResults(results);
        notifyResults(holder.results, holder.status);
    }

    @Override
    public boolean checkEnvironment() {
        boolean result = false;
        StringBuilder sb = new StringBuilder();
        if (isBleOpen(context)) {
            result = true;
            sb.append("蓝牙开关已开启.\n");
        } else {
            sb.append("蓝牙开关未开启.\n");
        }

        logInfo(sb.toString());
        return result;
    }

    public boolean isBleOpen(Context context) {
        boolean result = false;
        try {
            // Returns false when the context is null, the device lacks BLE, or there is no default
            // adapter, and also when any exception is thrown, which is only logged.
            if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    result = false;
                } else {
                    result = bluetoothAdapter.isEnabled();
                }
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "isBleOpen fail");
        }
        return result;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        };
    }

    @Override
    protected void onStop() {
        if (scanner != null){
            scanner.stop();
        }
    }

    @Override
    public void stop() {
        // Unlike onStop, this also calls finish, so an external stop ends the collection.
        if (scanner != null){
            scanner.stop();
        }
        finish();
    }

}
