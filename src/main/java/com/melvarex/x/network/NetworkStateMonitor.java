/*
 * Sends connectivity changes and screen on/off changes to callbacks through one broadcast
 * receiver, and answers on-demand queries for the active network and the battery charging state.
 * The Builder collects the callbacks, and the constructor adds to the intent filter only the
 * actions whose callback is set. register and unregister must be called in pairs; both are
 * synchronized and share an AtomicBoolean that the receiver also reads, so broadcasts arriving
 * once unregister has begun are dropped. A missing ACCESS_NETWORK_STATE permission goes to the
 * error listener, not the network callback.
 */
package com.melvarex.x.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;

import com.melvarex.x.log.SWLog;
import com.melvarex.x.network.util.ErrorListener;
import com.melvarex.x.network.util.PermissionUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统Receiver开启后, 需要关闭
 */
public class NetworkStateMonitor {
    /**
     * Tag passed first in each permission error sent to the error listener.
     */
    public static final String TRIGGER_TAG = "PHONESTATETRIGGER_1";
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private ErrorListener errorListener;
    private Callback2<NetworkInfo> networkCallback;
    private Callback2<Boolean> screenCallback;
    private StateReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * True from register until unregister; the receiver reads it on the handler thread without the
     * lock, which is why it is atomic.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private NetworkStateMonitor(Context context, final ErrorListener errorListener,
            Callback2<NetworkInfo> networkCallback, Callback2<Boolean> screenCallback) {

        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.errorListener = errorListener;
        this.intentFilter = new IntentFilter();

        this.networkCallback = networkCallback;
        // With neither callback set, the filter stays empty and a registered receiver gets no
        // broadcasts.
        if (networkCallback != null) {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        this.screenCallback = screenCallback;
        if (screenCallback != null) {
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        }
    }

    private void notifyScreenState(boolean isOn) {
        if (screenCallback != null) {
            screenCallback.onChanged(isOn);
        }
    }

    /**
     * Runs for each connectivity broadcast and rechecks the permission every time; when it is
     * granted, the active network, which may be null with no network up, goes to the callback.
     */
    private void notifyNetworkState() {
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (networkCallback != null) {
                networkCallback.onChanged(info);
            }
        } else {
            if (errorListener != null) {
                errorListener.onError(TRIGGER_TAG, "Need Manifest.permission.ACCESS_NETWORK_STATE",
                        Manifest.permission.ACCESS_NETWORK_STATE);
            }
        }
    }

    /**
     * Same check as notifyNetworkState but returns the value, so null means either no active
     * network or no permission; only the latter is also reported to the error listener.
     */
    public synchronized NetworkInfo getNetworkInfo() {
        NetworkInfo networkInfo = null;
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            if (errorListener != null) {
                errorListener.onError(TRIGGER_TAG, "Need Manifest.permission.ACCESS_NETWORK_STATE",
                        Manifest.permission.ACCESS_NETWORK_STATE);
            }
        }

        return networkInfo;
    }

    public synchronized BatteryState getBatteryState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call just returns the last sticky
        // battery broadcast.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // A missing extra yields -1, which counts as not charging; a full battery still on the
        // charger counts as charging.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Wireless charging or being unplugged leaves both plug flags false.
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        return new BatteryState(isCharging, usbCharge, acCharge);
    }

    public synchronized void unregister() {
        if (registered.get()) {
            // The flag drops before the receiver is removed, so a broadcast already queued sees
            // false and returns early.
            registered.set(false);
            try {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            } catch (Exception e) {
                SWLog.tag("e").w("phoneStateReceiver unregister");
            }
        }
    }

    /**
     * 请注意!!! 监听与取消，需要时成对出现的！
     *
     * @param handler {@link Handler} 表示执行handler线程
     */
    public synchronized void register(Handler handler) {
        // A second call while registered does nothing; the handler's thread is the one that runs
        // onReceive.
        if (!registered.get()) {
            registered.set(true);
            // A receiver is left over only after a failed unregister; otherwise a new one is made.
            if (receiver == null) {
                receiver = new StateReceiver();
            }

            context.registerReceiver(receiver, intentFilter, null, handler);
        }
    }

    static public class BatteryState {
        public boolean charging = false;
        public boolean usbPlugged = false;
        public boolean acPlugged = false;

        public BatteryState(boolean charging, boolean usbPlugged, boolean acPlugged) {
            this.charging = charging;
            this.usbPlugged = usbPlugged;
            this.acPlugged = acPlugged;
        }
    }

    public static class Builder {
        private Context context;
        private ErrorListener errorListener;

        private Callback2<NetworkInfo> networkCallback;
        private Callback2<Boolean> screenCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder setNetworkCallback(Callback2<NetworkInfo> networkCallback) {
            this.networkCallback = networkCallback;
            return this;
        }

        public Builder setScreenCallback(Callback2<Boolean> screenCallback) {
            this.screenCallback = screenCallback;
            return this;
        }

        /**
         * Callbacks cannot change after build, since the constructor fixes the filter from them.
         */
        public NetworkStateMonitor build() {
            return new NetworkStateMonitor(context, errorListener, networkCallback, screenCallback);
        }
    }

    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 该值也有可能未及时置为false,此处仍会接收到广播
            if (!registered.get()) {
                return;
            }
            String action = intent.getAction();

            // Each action goes to the notifier for its callback; any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                notifyNetworkState();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                notifyScreenState(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                notifyScreenState(false);
            }
        }
    }
}
