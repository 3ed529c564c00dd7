/*
 * Collects one location fix plus the visible GPS satellites and dispatches them as a single
 * LocationSample. startCollect checks permissions, picks the network provider or else GPS, and
 * registers for location and satellite status updates. It also schedules a timeout message on a
 * private "gps_timeout" HandlerThread. Location and satellite callbacks both write into the sample
 * from obtainResult and call tryFinish, which dispatches once isComplete accepts it; a timeout,
 * thread crash, missing permission or missing provider goes through finish, which also reports a
 * status and reason. The finished flag, checked under the instance lock, lets only the first of
 * tryFinish and finish dispatch.
 */
package com.melvarex.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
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

import com.melvarex.x.gps.util.PermissionUtil;
import com.melvarex.x.base.BaseCollecter;
import com.melvarex.x.base.CollectConfig;
import com.melvarex.x.base.CollectManager;
import com.melvarex.x.base.ResultHolder;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GpsCollector extends BaseCollecter<LocationSample, LocationManager, Object>
        implements GpsStatus.Listener, LocationListener, Handler.Callback, Thread.UncaughtExceptionHandler {
    private static final int MSG_INIT = 0;
    public static final String SCAN_TIMEOUT_REASON = "Scan timeout";
    /**
     * Status codes that finish passes to notifyFinish along with a reason string.
     */
    private static final int STATUS_SCAN_TIMEOUT = 1;
    /**
     * Upper bound applied by setGpsTimeout.
     */
    private static final long MAX_GPS_TIMEOUT_MS = 30 * 1000;
    public static final String NO_PERMISSION_REASON = "No locate permission";
    private static final int MSG_TIMEOUT = 1;
    private static final long DEFAULT_TIMEOUT_MS = 10 * 1000;
    public static final String THREAD_DIED_REASON = "timeout thread died";
    private static final int STATUS_NO_PERMISSION = 2;
    /**
     * Upper bound applied by setNetworkTimeout.
     */
    private static final long DEFAULT_NETWORK_TIMEOUT_MS = 10 * 1000;
    public static final String NO_PROVIDER_REASON = "no network and gps";
    private static final int STATUS_THREAD_DIED = 3;
    private static final long DEFAULT_SCAN_INTERVAL_MS = 5 * 1000;
    public static final String STOP_REASON = "stop gps collect";
    private static final int STATUS_NO_PROVIDER = 4;
    private static final int STATUS_OTHER = 5;
    private LocationManager locationManager;
    private Context context;
    /**
     * Satellite status events seen since the last startCollect; compared with minEvents.
     */
    private int eventCount = 0;
    private static final int DEFAULT_MIN_EVENTS = 3;
    private int minEvents = DEFAULT_MIN_EVENTS;
    /**
     * Set once a sample is dispatched or a finish is reported, so later callbacks return at once.
     */
    private boolean finished = false;

    /**
     * Start of the current collection; isComplete measures elapsed time from here.
     */
    private long lastStartTime = -1;
    private long gpsTimeoutMs = DEFAULT_TIMEOUT_MS;
    /**
     * Holds the value from setNetworkTimeout, used both as the delay of the timeout message and as
     * the point after which isComplete accepts a sample without satellites.
     */
    private long networkTimeoutMs = DEFAULT_SCAN_INTERVAL_MS;
    /**
     * Runs only the init and timeout messages; it is quit and the field nulled when a collection
     * ends.
     */
    private HandlerThread handlerThread = new HandlerThread("gps_timeout", Process.THREAD_PRIORITY_BACKGROUND);
    private Handler handler;

    public GpsCollector(@NonNull Context context, @NonNull String originContent) {
        this(context, originContent, DEFAULT_TIMEOUT_MS);
    }

    public GpsCollector(@NonNull Context context, @NonNull String originContent, long timeoutMs) {
        this(context, originContent, timeoutMs, DEFAULT_SCAN_INTERVAL_MS);
    }

    public GpsCollector(@NonNull Context context, @NonNull String originContent, long timeoutMs,
                        long scanIntervalMs) {
        // The thread is started before getLooper so the handler can bind to its looper; MSG_INIT
        // then installs this object as that thread's uncaught exception handler.
        super(originContent, CollectManager.getInstance().getHandlerThread());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        handler.sendEmptyMessage(MSG_INIT);
        this.context = context;
        // Example: a timeoutMs of 45000 is stored as 30000 and a scanIntervalMs of 15000 as 10000.
        setGpsTimeout(timeoutMs);
        setNetworkTimeout(scanIntervalMs);
    }

    /**
     * Creates the result holder and a first sample when missing and returns that first sample, so
     * location and satellite callbacks fill the same object.
     */
    private synchronized LocationSample obtainResult() {
        if (result == null) {
            result = new ResultHolder<>();
        }
        if (result.items == null) {
            result.items = new ArrayList<>();
            result.items.add(new LocationSample());
        } else {
            if (result.items.isEmpty()) {
                result.items.add(new LocationSample());
            } else {
                return result.items.get(0);
            }
        }
        return result.items.get(0);
    }

    /**
     * Only satellite status events count; each read builds one SatelliteInfo per reported
     * satellite, keyed by its PRN, and replaces the sample's satellite list.
     */
    @SuppressLint("MissingPermission")
    private void handleSatellites(int gpsStatus, GpsStatus status) {
        switch (gpsStatus) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                eventCount++;
                // Events before minEvents are skipped. With the default of 3, satellites are first
                // read on the third status event after startCollect reset the count.
                if (eventCount >= minEvents) {
                    int totalSatellites = status.getMaxSatellites();
                    final Iterator<GpsSatellite> now = status.getSatellites().iterator();
                    List<SatelliteInfo> infos = new ArrayList<>();
                    while (now.hasNext() && totalSatellites >= 0) {
                        final GpsSatellite satellite = now.next();
                        SatelliteInfo info = new SatelliteInfo(satellite.getPrn());
                        info.setSatellite(satellite);
                        infos.add(info);
                    }
                    LocationSample sample = obtainResult();
                    sample.setSatellites(infos);
                    tryFinish(sample);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Ending path for timeout, missing permission, missing provider or thread death: it reports
     * through notifyFinish, then dispatches whatever the sample holds.
     */
    private synchronized void finish(int status, final String reason) {
        if (finished) {
            return;
        }
        finished = true;
        cancelTimeout();
        notifyFinish(status, reason, null);
        // Makes sure result and its first sample exist before their fields are read.
        obtainResult();
        dispatch(result.items, result.value);
        reset();
    }
    
    /**
     * Registers for satellite status and location updates with zero minimum time and distance,
     * delivered on the CollectManager handler thread's looper; a NullPointerException here is only
     * logged.
     */
    @SuppressLint("MissingPermission")
    private void requestUpdates(String provider) {
        try {
            if (Looper.getMainLooper() != null) {
                SWLog.d("Gps addGpsStatusListener");
                locationManager.addGpsStatusListener(this);
                // The count restarts only in startCollect, not when updates are requested again.
                SWLog.tag("d").i("Gps requestLocationUpdates with provider = " + provider);
                locationManager.requestLocationUpdates(provider, 0, 0,
                        this, CollectManager.getInstance().getHandlerThread().getLooper());
            }
        } catch (NullPointerException e) {
            SWLog.tag("e").d("Gps failed");
        }
    }

    @SuppressLint("MissingPermission")
    private boolean addLocation(Location location) {
        LocationSample sample = obtainResult();
        sample.setLocation(location);
        return tryFinish(sample);
    }

    /**
     * Before gpsTimeoutMs has passed, a sample needs a location and at least one satellite. After
     * it, a location with any satellite list is enough, and once networkTimeoutMs has also passed
     * the sample is accepted with its satellites set empty, location or not. Example with 10000
     * and 5000: at 3000 ms both parts are needed, at 12000 ms a sample holding only a location is
     * dispatched with no satellites.
     */
    private boolean isComplete(LocationSample sample) {
        if (sample == null) {
            return false;
        }
        long diff = System.currentTimeMillis() - lastStartTime;
        List<SatelliteInfo> satelliteInfos = sample.getSatellites();
        Location location = sample.getLocation();
        if (diff >= gpsTimeoutMs) {
            if (satelliteInfos != null && location != null) {
                return true;
            }
            // waited long enough: report without satellites
            if (diff >= networkTimeoutMs) {
                sample.setSatellites(Collections.<SatelliteInfo>emptyList());
                return true;
            }
            return false;
        } else {
           return satelliteInfos != null && !satelliteInfos.isEmpty() && location != null;
        }
    }

    /**
     * Returns true when already finished or when the sample is complete; then it unregisters both
     * listeners, releases the timeout thread and dispatches, without calling notifyFinish.
     */
    @SuppressLint("MissingPermission")
    private synchronized boolean tryFinish(LocationSample sample) {
        if (finished) {
            return true;
        }
        if (isComplete(sample)) {
            finished = true;
            SWLog.d("Gps reportFinish");
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
            cancelTimeout();
            dispatch(result.items, result.value);
            reset();
            return true;
        }
        return false;
    }

    /**
     * Also quits the timeout thread, so after any ending path handler is null and no further
     * timeout can fire.
     */
    private synchronized void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        releaseHandler();
    }

    /**
     * Clears all pending messages, quits the thread (safely where the API level allows), and nulls
     * both fields in finally so repeated calls do nothing.
     */
    private synchronized void releaseHandler() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "releaseHandler fail");
        } finally {
            handler = null;
            handlerThread = null;
        }
    }

    /**
     * Reached from MSG_TIMEOUT on the timeout thread and from onLocationChanged when no GPS
     * provider is left to try.
     */
    @SuppressLint("MissingPermission")
    private void onScanTimeout() {
        SWLog.tag("d").i("GpsCollecter scan timeout");
        // Listener removal uses the class lock, shared with stopCollect and uncaughtException.
        synchronized (GpsCollector.class) {
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
        finish(STATUS_SCAN_TIMEOUT, SCAN_TIMEOUT_REASON);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected LocationManager createManager(CollectConfig config) {
        // Also stores the manager in the field every other method uses.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return locationManager;
    }

    /**
     *
     * @param receivedCount 上报前需收到的卫星状态事件次数
     * @return 当前对象
     */
    public GpsCollector setMinEvents(int receivedCount) {
        // Zero or negative values keep the previous minimum.
        if (receivedCount > 0) {
            this.minEvents = receivedCount;
        }
        return this;
    }

    /**
     *
     * @param timeoutMs 超时时间
     * @return 当前对象
     */
    public GpsCollector setGpsTimeout(long timeoutMs) {
        // Negative values become 0 and larger ones are capped at MAX_GPS_TIMEOUT_MS.
        this.gpsTimeoutMs = timeoutMs >= 0 ? Math.min(timeoutMs, MAX_GPS_TIMEOUT_MS) : 0;
        return this;
    }

    @Override
    protected void release() {
        releaseHandler();
    }

    @Override
    protected void startCollect(CollectConfig config, LocationManager m) {
        // Cleared so a collector can run again after an earlier dispatch.
        finished = false;
        if (!PermissionUtil.hasPermissions(context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})) {
            finish(STATUS_NO_PERMISSION, NO_PERMISSION_REASON);
            return;
        }
        SWLog.d("GpsCollecter onStartCollect");
        String p = null;
        // The network provider is preferred; only when it is absent is the GPS provider looked up,
        // reusing the same variable.
        LocationProvider networkProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        if (networkProvider != null || (networkProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER)) != null) {
            p = networkProvider.getName();
        }
        if (!TextUtils.isEmpty(p)) {
            // Reset here so minEvents applies to each collection.
            eventCount = 0;
            requestUpdates(p);
            lastStartTime = System.currentTimeMillis();
            // handler is null if an earlier ending already released the timeout thread, and then
            // no timeout is scheduled.
            Handler timeoutHandler = handler;
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, networkTimeoutMs);
            }
        } else {
            finish(STATUS_NO_PROVIDER, NO_PROVIDER_REASON);
        }
    }

    /**
     * On Android 6.0 and above it stops at the first permission not granted, logs it and returns
     * false; below that it returns true without checking.
     */
    @Override
    public boolean checkPermissions() {
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = requiredPermissions();
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    sb.append(permissions[i] + " 权限未设置为允许.\n");
                    log(sb.toString());
                    return false;
                }
            }
        }
        log(sb.toString());
        return true;
    }

    /**
     * @return 需要的权限
     */
    @Override
    public String[] requiredPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    public GpsCollector setNetworkTimeout(long networkTimeoutMs) {
        // Negative values become 0 and larger ones are capped at DEFAULT_NETWORK_TIMEOUT_MS.
        this.networkTimeoutMs = networkTimeoutMs >= 0 ?
                Math.min(networkTimeoutMs, DEFAULT_NETWORK_TIMEOUT_MS) : 0;
        return this;
    }

    /**
     * Stops updates and releases the timeout thread without dispatching or reporting a status.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void stopCollect() {
        synchronized (GpsCollector.class) {
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
        cancelTimeout();
    }

    /**
     * Returning false lets the Handler's own handleMessage run afterwards, which in a plain
     * Handler does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                // Runs on the timeout thread, so only that thread gets this handler.
                Thread.currentThread().setUncaughtExceptionHandler(this);
                break;

            case MSG_TIMEOUT:
                onScanTimeout();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onGpsStatusChanged(int event) {
        SWLog.d("GpsCollecter onGpsStatusChanged with event = " + event);
        handleSatellites(event, locationManager.getGpsStatus(null));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onLocationChanged(Location location) {
        SWLog.d("Gps onLocationChanged with provider = %s", location.getProvider());
        // Example: a network fix arriving 2000 ms in with no satellites is incomplete, so updates
        // are requested again from the GPS provider; with no GPS provider the collection ends as a
        // scan timeout.
        if (!addLocation(location)) {
            LocationProvider locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (locationProvider != null) {
                String p = locationProvider.getName();
                if (!TextUtils.isEmpty(p)) {
                    requestUpdates(p);
                    return;
                }
            }
            onScanTimeout();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Called when the timeout thread throws; it unregisters both listeners and ends the collection
     * with STATUS_THREAD_DIED.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void uncaughtException(Thread t, Throwable e) {
        SWLog.tag("e").e(e, "GPSCollector thread is died.");
        synchronized (GpsCollector.class) {
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
        finish(STATUS_THREAD_DIED, "thread died");
    }

}
