/*
 * Gathers one GNSS snapshot, a Location plus the satellite list from GnssStatus, into a single
 * GnssResult kept at index 0 of holder.results. onStartCollect checks location permission, picks
 * the network provider or else GPS, registers the status callback and location updates, and posts
 * a scan timeout to a private background HandlerThread. Satellite and location callbacks both feed
 * tryFinish, which ends the run once isLocateFinished accepts the result. Timeout, missing
 * permission, a missing provider or a crash on the timeout thread go through reportFailure
 * instead. Both paths unregister the listeners and release the timeout thread, which is created
 * only in the constructor.
 */
package com.melvarex.x.gnss;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melvarex.collect.BaseCollecter;
import com.melvarex.x.base.CollectManager;
import com.melvarex.x.base.CollectConfig;
import com.melvarex.collect.ResultHolder;
import com.melvarex.x.gps.util.PermissionUtil;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.N)
public class GnssCollecter extends BaseCollecter<GnssResult, LocationManager, Object> implements LocationListener,
        Handler.Callback, Thread.UncaughtExceptionHandler {
    public static final String NO_PERMISSION_MSG = "No locate permission";
    public static final String NO_PROVIDER_MSG = "no network and gps";
    public static final String STOP_GPS_MSG = "stop gps collect";
    public static final String SCAN_TIMEOUT_MSG = "Scan timeout";
    public static final String THREAD_DIED_MSG = "timeout thread died";

    /**
     * These codes double as the status that reportFailure passes to notifyFailure; handleMessage
     * acts only on MSG_INIT_THREAD and MSG_SCAN_TIMEOUT.
     */
    private static final int MSG_INIT_THREAD = 0; // 初始化线程
    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final int MSG_NO_PERMISSION = 2;
    private static final int MSG_THREAD_DIED = 3;
    private static final int MSG_NO_PROVIDER = 4;
    private static final int MSG_STOP_GPS = 5;

    /**
     * Satellite callbacks before this count are ignored: with 3, the first two status updates are
     * dropped and the third builds the list.
     */
    private static final int DEFAULT_MIN_FIX_COUNT = 3;
    /**
     * All timeouts are in milliseconds; the setters clamp locate timeouts into 0..30000 and wait
     * timeouts into 0..10000.
     */
    private static final long DEFAULT_WAIT_TIMEOUT = 5 * 1000L; // 默认5秒超时判断
    private static final long DEFAULT_LOCATE_TIMEOUT = 10 * 1000L;
    private static final long MAX_WAIT_TIMEOUT = 10 * 1000L;
    private static final long MAX_LOCATE_TIMEOUT = 30 * 1000L;

    private LocationManager locationManager;
    private GnssStatusCallback gnssCallback = new GnssStatusCallback();
    private Context context;
    private int statusCount = 0;
    private int minFixCount = DEFAULT_MIN_FIX_COUNT;
    /**
     * Stays -1 until onStartCollect records the start, and isLocateFinished measures elapsed time
     * from it.
     */
    private long lastStartTime = -1;
    private long locateTimeout = DEFAULT_LOCATE_TIMEOUT;
    private long waitTimeout = DEFAULT_WAIT_TIMEOUT;
    private Handler timeoutHandler;
    private HandlerThread timeoutThread  = new HandlerThread("gps_timeout", Process.THREAD_PRIORITY_BACKGROUND);

    public GnssCollecter(@NonNull Context context, @NonNull String key) {
        this(context, key, DEFAULT_LOCATE_TIMEOUT);
    }

    public GnssCollecter(@NonNull Context context, @NonNull String key, long locateTimeout) {
        this(context, key, locateTimeout, DEFAULT_WAIT_TIMEOUT);
    }

    public GnssCollecter(@NonNull Context context, @NonNull String key, long locateTimeout, long waitTimeout) {
        super(key, CollectManager.getInstance().getHandlerThread());
        // The thread is started before the Handler is built because getLooper waits for a running
        // looper; MSG_INIT_THREAD then runs on that thread and installs this object as its
        // uncaught-exception handler.
        timeoutThread.start();
        timeoutHandler = new Handler(timeoutThread.getLooper(), this);
        timeoutHandler.sendEmptyMessage(MSG_INIT_THREAD);
        this.context = context;
        setLocateTimeout(locateTimeout);
        setWaitTimeout(waitTimeout);
    }

    /**
     * Lazily creates the holder and a single GnssResult, so location and satellite data always
     * land in the same element at index 0; it is synchronized on the instance so concurrent
     * callers share that element.
     */
    private synchronized GnssResult obtainResult() {
        if (holder == null) {
            holder = new ResultHolder<>();
        }
        if (holder.results == null) {
            holder.results = new ArrayList<>();
            holder.results.add(new GnssResult());
        } else {
            if (!holder.results.isEmpty()) {
                return holder.results.get(0);
            }
            holder.results.add(new GnssResult());
        }
        return holder.results.get(0);
    }

    private void reportFailure(int status, String msg) {
        // Cancelling first removes any pending MSG_SCAN_TIMEOUT so it cannot report a second
        // failure.
        cancelTimeout();
        notifyFailure(status, msg, null);
        // Makes sure a result exists, so listeners still receive a one-element list, possibly with
        // empty fields, after a failure.
        obtainResult();
        notifyResults(holder.results, holder.status);
        finish();
    }

    @SuppressLint("MissingPermission")
    private void handleGnssStatus(GnssStatus gnssStatus) {
        statusCount++;
        // statusCount counts every status callback, including those during re-requests, and is
        // reset only when a collection starts.
        if (statusCount >= minFixCount) {
            List<SatelliteInfo> satellites = new ArrayList<>();
            SatelliteInfo s;
            // Despite its name, this holds the satellite count; the loop copies each index's
            // fields into a SatelliteInfo.
            int status = gnssStatus.getSatelliteCount();
            for (int i = 0; i < status; i++) {
                s = new SatelliteInfo();
                s.setSvid(gnssStatus.getSvid(i));
                s.setHasEphemeris(gnssStatus.hasEphemerisData(i));
                s.setHasAlmanac(gnssStatus.hasAlmanacData(i));
                s.setUsedInFix(gnssStatus.usedInFix(i));
                s.setCn0(gnssStatus.getCn0DbHz(i));
                s.setElevation(gnssStatus.getElevationDegrees(i));
                s.setAzimuth(gnssStatus.getAzimuthDegrees(i));
                // Carrier frequency is read only on API 26 and up, and only when the status
                // reports one for that index.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (gnssStatus.hasCarrierFrequencyHz(i)) {
                        s.setCarrierFrequency(gnssStatus.getCarrierFrequencyHz(i));
                    }
                }

                satellites.add(s);
            }

            GnssResult r = obtainResult();
            r.setSatellites(satellites);
            tryFinish(r);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(String provider) {
        try {
            // Location updates are delivered on the collect manager's looper; a
            // NullPointerException during registration is logged and swallowed, leaving nothing
            // registered, so only the timeout ends the run.
            if (Looper.getMainLooper() != null) {
                SWLog.d("Gnss addGnssStatusListener");
                locationManager.registerGnssStatusCallback(gnssCallback);
                SWLog.tag("d").i("Gnss requestLocation with provider = " + provider);
                // Minimum time 0 and distance 0 ask for every update.
                locationManager.requestLocationUpdates(provider, 0, 0, GnssCollecter.this,
                        CollectManager.getInstance().getHandlerThread().getLooper());
            }
        } catch (NullPointerException e) {
            SWLog.tag("e").w(e, "Gnss failed");
        }
    }

    @SuppressLint("MissingPermission")
    private boolean addLocation(Location location) {
        GnssResult r = obtainResult();
        r.setLocation(location);
        return tryFinish(r);
    }

    /**
     * Example with locateTimeout 10000 and waitTimeout 5000: at 3 s it needs a non-empty satellite
     * list and a location; at 12 s a location plus any non-null list is enough, and otherwise the
     * list is replaced with an empty one and it finishes even without a location. With
     * locateTimeout 2000 and waitTimeout 5000, at 3 s and with no location it returns false.
     */
    private boolean isLocateFinished(GnssResult result) {
        boolean flag = false;
        if (result == null) {
            return flag;
        } else {
            long time = System.currentTimeMillis() - lastStartTime;
            List<SatelliteInfo> satellites = result.getSatellites();
            Location location = result.getLocation();
            if (time >= locateTimeout) {
                // 超时后，卫星列表和位置都不为空即完成；超过等待时间则以空卫星列表完成.
                flag = satellites != null && location != null;
                if (!flag && time >= waitTimeout){
                    result.setSatellites(Collections.<SatelliteInfo>emptyList());
                    flag = true;
                }
            } else {
                // 未超时情况下，在收到所有数据时完成.
                flag = satellites != null && !satellites.isEmpty() && location != null;
            }
            return flag;
        }
    }

    @SuppressLint("MissingPermission")
    private boolean tryFinish(GnssResult result) {
        if (isLocateFinished(result)) {
            SWLog.d("Gnss reportFinish");
            // Listeners are removed before notifying, so no further callback re-enters tryFinish
            // after finish.
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(GnssCollecter.this);
            cancelTimeout();
            notifyResults(holder.results, holder.status);
            finish();
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected LocationManager createScanner(CollectConfig config) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    public GnssCollecter setMinFixCount(int minFixCount) {
        // Zero and negative values are ignored, keeping the previous count.
        if (minFixCount > 0) {
            this.minFixCount = minFixCount;
        }
        return this;
    }

    public GnssCollecter setLocateTimeout(long locateTimeout) {
        // Example: -5 becomes 0, and 45000 becomes 30000.
        if (locateTimeout < 0) {
            locateTimeout = 0;
        } else if (locateTimeout > MAX_LOCATE_TIMEOUT) {
            locateTimeout = MAX_LOCATE_TIMEOUT;
        }
        this.locateTimeout = locateTimeout;
        return this;
    }

    @Override
    protected void onRelease() {
        releaseHandler();
    }

    @Override
    protected void onStartCollect(CollectConfig config, LocationManager manager) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionUtil.hasPermissions(context, permissions)){
            reportFailure(MSG_NO_PERMISSION, NO_PERMISSION_MSG);
            return;
        }
        SWLog.d("Gnss onStartCollect");
        // The network provider is preferred; GPS is only the fallback when no network provider
        // exists.
        LocationProvider provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        if (provider == null) {
            provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        }
        String name = null;
        if (provider != null) {
            name = provider.getName();
        }

        if (!TextUtils.isEmpty(name)) {
            // Reset here, not on the re-requests that later locations make, so the minFixCount
            // wait is counted once per collection.
            statusCount = 0;
            requestLocation(name);
            // The start time is taken after the listeners are registered.
            lastStartTime = System.currentTimeMillis();
            // 等待超时后报告扫描超时
            timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, waitTimeout);
        } else {
            reportFailure(MSG_NO_PROVIDER, NO_PROVIDER_MSG);
        }
    }

    @Override
    public boolean checkEnvironment() {
        boolean result = true;
        StringBuilder sb = new StringBuilder();

        // Below API 23 permissions are granted at install time, so the check is skipped and the
        // method returns true; otherwise it stops at the first denied permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] scan_permissions = getPermissions();
            for (int i = 0; i < scan_permissions.length; i++) {
                if (context.checkSelfPermission(scan_permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    sb.append(scan_permissions[i] + " 权限未设置为允许.\n");
                    break;
                }
            }
        }

        logInfo(sb.toString());
        return result;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public GnssCollecter setWaitTimeout(long waitTimeout) {
        if (waitTimeout < 0) {
            waitTimeout = 0;
        } else if (waitTimeout > MAX_WAIT_TIMEOUT){
            waitTimeout = MAX_WAIT_TIMEOUT;
        }
        this.waitTimeout = waitTimeout;
        return this;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onStop() {
        // The lock is the class object, shared by every instance, so unregistering here is
        // serialized with onScanTimeout and uncaughtException.
        synchronized (GnssCollecter.class) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(GnssCollecter.this);
        }
        cancelTimeout();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_INIT_THREAD:
                Thread.currentThread().setUncaughtExceptionHandler(this);
                break;

            case MSG_SCAN_TIMEOUT:
                onScanTimeout();
                break;

            default:
                break;
        }
        return false;
    }

    private synchronized void cancelTimeout() {
        // Beyond removing the timeout message, this also tears down the handler and thread, so
        // after any finish no timeout remains.
        if (timeoutHandler != null){
            timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
        }
        releaseHandler();
    }

    private synchronized void releaseHandler() {
        try {
            if (timeoutHandler != null){
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if (timeoutThread != null){
                // On API 18 and up, quitSafely lets messages that are already due run before the
                // looper stops.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    timeoutThread.quitSafely();
                } else {
                    timeoutThread.quit();
                }
            }
        } catch (Exception e){
            SWLog.tag("e").w(e, "releaseHandler fail");
        } finally {
            // Nulling both in finally makes repeated calls no-ops, even if quitting threw.
            timeoutHandler = null;
            timeoutThread = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void onScanTimeout(){
        SWLog.tag("d").i("GnssCollecter scan timeout");
        synchronized (GnssCollecter.class) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(GnssCollecter.this);
        }
        reportFailure(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MSG);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onLocationChanged(Location location) {
        SWLog.d("Gnss onLocationChanged with provider = %s", location.getProvider());
        // When the result is not yet complete, updates are re-requested from the GPS provider,
        // which also re-registers the status callback; statusCount is not reset here.
        if (!addLocation(location)){
            LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (provider != null){
                String name = provider.getName();
                if (!TextUtils.isEmpty(name)){
                    requestLocation(name);
                    return;
                }
            }
            // With no usable GPS provider, an incomplete location is treated as a scan timeout.
            onScanTimeout();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    @SuppressLint("MissingPermission")
    public void uncaughtException(Thread thread, Throwable ex) {
        // Invoked for an uncaught exception on the timeout thread, after MSG_INIT_THREAD has
        // installed this handler; it removes the listeners and reports a failure.
        SWLog.tag("e").e(ex, "GnssCollecter thread is died.");
        synchronized (GnssCollecter.class) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(GnssCollecter.this);
        }
        reportFailure(MSG_THREAD_DIED, "thread died");
    }

    /**
     * Only satellite status changes are forwarded; start, stop and first-fix events are ignored.
     */
    private class GnssStatusCallback extends GnssStatus.Callback {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onFirstFix(int ttffMillis) {
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            handleGnssStatus(status);
        }
    }
}
