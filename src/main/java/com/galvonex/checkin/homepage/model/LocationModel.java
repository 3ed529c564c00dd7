/*
 * Tracks the check-in page's position from two sources, continuous GPS fixes from
 * LocationStatusLogger and results from ElbsLocator, and forwards them to CheckInModel through
 * LocationCallback. A main-looper Handler drives three timed steps: a six-second first-fix timeout
 * (100), a start of continuous location (101), and the end of a twenty-second ELBS window (102).
 * While that window is open, results from both sources are dropped. The shared flags resumed,
 * pending, paused, elbsWaiting, firstLocate and failed decide whether a result is forwarded. The
 * model also keeps the fix's address and nearby Wi-Fi scan results for Wi-Fi signs.
 */
package com.galvonex.checkin.homepage.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.util.ActivityGuard;
import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.checkin.elbs.ElbsLocator;
import com.galvonex.checkin.elbs.ElbsSwitch;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.checkin.utils.CheckinUtils;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationModel implements ElbsLocator.ElbsListener {
    /**
     * Zero in either coordinate counts as no position, both in hasLocation and in the update
     * methods.
     */
    private double latitude;
    private double longitude;
    private String poiId;
    private YZJLocation location;
    /**
     * Stays true through the first-fix timeout and becomes false only when a continuous-location
     * error arrives while it is still true. restartLocation sets it back to true.
     */
    private boolean firstLocate = true;
    /**
     * Set by onElbsStarted through message 101 and cleared by onPause or clearLocationPending.
     * While it is set, refreshLocation does nothing and ELBS results pass even if the page is not
     * resumed.
     */
    private boolean pending;
    private boolean ready;

    /**
     * True from startElbsTimeout until message 102 fires. While true, GPS fixes, GPS errors and
     * ELBS results are all dropped.
     */
    private boolean elbsWaiting;
    private boolean paused;
    private String address;
    /**
     * Filled once from the scan results and reused until clearPoints empties it.
     */
    private final List<ScanResult> nearbyWifi = new ArrayList<>();

    /**
     * Set when the first-locate step ends by timeout or error, and cleared by an accepted GPS fix
     * or by a restart.
     */
    private boolean failed;
    private boolean resumed;
    private boolean inProgress;

    protected LocationCallback callback;
    protected CheckInModel view;
    protected DailyAttendHomePageActivity activity;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // A first-fix timeout is handled as a result that keeps firstLocate, unless
                    // the ELBS window is open, in which case it is skipped.
                    if (!isElbsWaiting()) {
                        onFirstLocateResult(true);
                    }
                    break;
                case 101:
                    onElbsStarted();
                    break;
                case 102:
                    clearElbsWaiting();
                    break;
            }
        }

    };

    public interface LocationCallback {
        void onElbsLocationError(int elbsResult, String info);

        void onLocationError(int requestFlag, LocationConfig config, int errCode, String info);

        void onGpsLocationReceived(int requestFlag, LocationConfig config, YZJLocation location);

        void onElbsLocationReceived(int elbsResult, String info, LocationData shuweiLocation);
    }

    /**
     * CheckInModel serves as both the view and the callback.
     */
    LocationModel(DailyAttendHomePageActivity context, CheckInModel checkInModel) {
        this.view = checkInModel;
        this.activity = context;
        this.callback = checkInModel;
    }

    /**
     * Returns true to drop an ELBS result: when the activity is destroyed, when the page is
     * neither resumed nor pending, or when the ELBS window is open. Before the window check it
     * calls requestElbsLocation, which registers this listener with ElbsLocator again when the
     * switch is open.
     */
    private boolean shouldSkipLocationResult() {
        inProgress = false;

        if (ActivityGuard.isActivityDestroyed(activity)) {
            return true;
        }
        if (!resumed && !pending)
            return true;

        requestElbsLocation();

        return isElbsWaiting();
    }

    /**
     * Arms a fresh first-fix timeout, replacing any earlier one, then subscribes under the
     * "checkInHomePage" key that onPause removes.
     */
    private void startContinuousLocation() {
        // 100: timeout for the first location result
        mHandler.removeMessages(100);
        // If no fix or error passes shouldIgnoreLocation within 6000 ms, message 100 ends the
        // first-locate wait with the out-of-range tip and the chosen sign mode.
        mHandler.sendEmptyMessageDelayed(100, 6000);

        // The sign state is reset only when check-in is enabled and no ELBS window is open.
        if (AttendRecordUtils.isCheckinEnabled()) {
            if (!isElbsWaiting()) {
                view.resetSignState();
            }
        }
        LocationStatusLogger.getInstance().requestContinuousDefault("checkInHomePage", new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int code, LocationConfig config, YZJLocation location) {
                if (shouldIgnoreLocation()) {
                    return;
                }
                failed = false;
                CheckinUtils.logLocationResult(code, false, location, 0, null);
                callback.onGpsLocationReceived(code, config, location);
            }

            @Override
            public void onError(int code, LocationConfig config, int errorCode, String errorMsg) {
                if (shouldIgnoreLocation()) {
                    return;
                }
                CheckinUtils.logLocationResult(code, false, null, errorCode, errorMsg);
                // The first error ends the first-locate step with firstLocate cleared. Later
                // errors only refresh the sign UI with false. The callback hears every error
                // either way.
                if (firstLocate) {
                    Logger.d("DailyLocModel", "签到开启定位第一次定位失败，获取位置：lat:" + latitude + " lon:" + longitude);
                    onFirstLocateResult(false);
                } else {
                    view.refreshSignUi(false);
                }
                callback.onLocationError(code, config, errorCode, errorMsg);
            }
        });
    }

    /**
     * Drops results while the ELBS window is open, while paused, or after the activity is
     * destroyed. Otherwise it cancels the pending first-fix timeout, so any accepted fix or error
     * counts as the first result arriving in time.
     */
    private boolean shouldIgnoreLocation() {
        if (isElbsWaiting() || paused) {
            return true;
        }
        if (ActivityGuard.isActivityDestroyed(activity)) {
            return true;
        }
        if (mHandler.hasMessages(100)) {
            mHandler.removeMessages(100);
        }
        return false;
    }

    private void clearElbsWaiting() {
        elbsWaiting = false;
    }

    private void onElbsStarted() {
        pending = true;
        startContinuousLocation();
    }

    /**
     * The error path passes false, which clears firstLocate; the timeout passes true, which leaves
     * it unchanged. Either way failed is set and the view shows the out-of-range tip and starts
     * signing by mode.
     */
    private void onFirstLocateResult(boolean keepFirstLocate) {
        firstLocate = (keepFirstLocate && firstLocate);
        failed = true;
        view.showOutOfRangeTip();
        view.startSignByMode();
    }

    @Override
    public void onElbsLocationError(int elbsResult, String info) {
        if (shouldSkipLocationResult())
            return;
        callback.onElbsLocationError(elbsResult, info);
        CheckinUtils.logLocationResult(4, true, null, elbsResult, info);
    }

    /**
     * Accepts an ELBS fix only when both coordinates are nonzero and it carries a POI id. For
     * example, lat 30.5 with lon 0 leaves the stored position untouched. The stored coordinates
     * are read back from the converted YZJLocation, not taken from the raw data.
     */
    void updateLocation(LocationData locationData) {
        double latitude = locationData.getLatitude();
        double longitude = locationData.getLongitude();
        String poi = locationData.getPoiId();
        if (latitude != 0 && longitude != 0 && !TextUtils.isEmpty(poi)) {

            poiId = poi;
            YZJLocation yzjLocation = LocationHelper.fromShuwei(locationData);

            this.latitude = yzjLocation.getLatitude();
            this.longitude = yzjLocation.getLongitude();
            location = yzjLocation;
        }
    }

    void stopLocation() {
        LocationStatusLogger.getInstance().stopLocation();
    }

    /**
     * Resets failed and firstLocate, then posts message 101, so continuous location starts on the
     * main thread with pending set.
     */
    void restartLocation() {
        failed = false;
        setFirstLocate(true);
        mHandler.sendEmptyMessage(101);
    }

    boolean isLocationInProgress() {
        return inProgress;
    }

    /**
     * Does anything only when the ELBS switch is open. Calling it again removes the earlier 102,
     * so it restarts the twenty-second window instead of stacking timeouts.
     */
    public void startElbsTimeout() {
        if (ElbsSwitch.isOpen()) {

            mHandler.removeMessages(102);

            elbsWaiting = true;
            mHandler.sendEmptyMessageDelayed(102, 20000L);
        }

    }

    public boolean isElbsWaiting() {
        return elbsWaiting;
    }

    boolean hasLocation() {
        return this.latitude != 0 && this.longitude != 0 && this.location != null;
    }

    public void requestElbsLocation() {
        if (!ElbsSwitch.isOpen()) {
            Logger.d("ELBSLocation", "elbs not open.");
            return;
        }
        ElbsLocator.getInstance().addListener(this);
    }

    public YZJLocation getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    /**
     * Ignored while a start is already pending; otherwise it restarts GPS location and asks ELBS
     * again.
     */
    public void refreshLocation() {
        if (!pending) {
            restartLocation();
            requestElbsLocation();
        }
    }

    /**
     * Posts the same message as restartLocation but leaves failed and firstLocate as they are.
     */
    void notifyLocationUpdated() {
        mHandler.sendEmptyMessage(101);
    }

    void setLocationReady() {
        this.ready = true;
    }

    boolean isFirstLocate() {
        return firstLocate;
    }

    void clearLocationPending() {
        this.pending = false;
    }

    boolean isLocationPending() {
        return pending;
    }

    boolean isLocationFailed() {
        return failed;
    }

    boolean isLocationReady() {
        return ready;
    }

    @Override
    public void onElbsLocationReceived(int elbsResult, String info, LocationData locationData) {
        if (shouldSkipLocationResult())
            return;
        // A null ELBS result is only logged, with -2 as the error code; the callback hears
        // nothing.
        if (locationData != null) {
            callback.onElbsLocationReceived(elbsResult, info, locationData);
            CheckinUtils.logLocationResult(4, true, LocationHelper.fromShuwei(locationData), 0, null);
        } else {
            String elbsLocLog = "sw_loc fail by NULL:" + info;
            Logger.d("ELBSLocation", elbsLocLog);
            CheckinUtils.logLocationResult(4, true, null, -2, elbsLocLog);
        }
    }

    /**
     * When a location object is held, its coordinates are changed in place, so anyone holding that
     * object sees the new values.
     */
    void setLocationFromLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        if (this.location != null) {
            this.location.setLongitude(longitude);
            this.location.setLatitude(latitude);
        } else {
            this.location = new YZJLocation(latitude, longitude);
        }
    }

    void setLocation(@NonNull YZJLocation yzjLocation) {
        this.latitude = yzjLocation.getLatitude();
        this.longitude = yzjLocation.getLongitude();
        this.location = yzjLocation;
    }

    void setFirstLocate(boolean firstLocate) {
        this.firstLocate = firstLocate;
    }

    /**
     * Null or zero-coordinate fixes are ignored and the previous position is kept.
     */
    void updateLocationIfValid(YZJLocation yzjLocation) {
        if (yzjLocation != null && yzjLocation.getLatitude() != 0 && yzjLocation.getLongitude() != 0) {
            this.location = yzjLocation;
            this.latitude = yzjLocation.getLatitude();
            this.longitude = yzjLocation.getLongitude();
        }
    }

    /** The place of the current fix: its address, else its place name. */
    public String getAddress() {
        return address;
    }

    /** Takes the address of the current fix (the providers deliver it with the position). */
    void fetchAddress() {
        if (location == null) {
            address = null;
        } else {
            // An empty address falls back to the feature name, which may itself be empty.
            address = TextUtils.isEmpty(location.getAddress()) ? location.getFeatureName() : location.getAddress();
        }
    }

    /** The phone is on one of the sign group's Wi-Fi networks. */
    boolean isWifiPointInRange() {
        WifiInfo info = AttendRecordUtils.getWifiInfo();
        String ssid = AttendRecordUtils.getSsid(info);
        String bssid = AttendRecordUtils.getBssid(info);
        List<DWifiAttendSetsBean> sets = view.getWifiSetsList();
        // One match with any configured set is enough, either by BSSID ignoring case or by exact
        // SSID. Empty values from the current connection never match, and a null list gives false.
        for (int i = 0; sets != null && i < sets.size(); i++) {
            DWifiAttendSetsBean set = sets.get(i);
            if ((!TextUtils.isEmpty(bssid) && bssid.equalsIgnoreCase(set.getBssid()))
                    || (!TextUtils.isEmpty(ssid) && ssid.equals(set.getSsid()))) {
                return true;
            }
        }
        return false;
    }

    /** Some Wi-Fi is seen around (a Wi-Fi sign might be possible). */
    boolean isWifiNearby() {
        // Scan results are read only while the cache is empty, so an empty scan is retried on
        // every call and a non-empty one is kept until clearPoints.
        if (nearbyWifi.isEmpty()) {
            WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try {
                // Nothing is read when Wi-Fi is off. A missing permission is logged and counts as
                // no Wi-Fi seen.
                if (manager != null && manager.isWifiEnabled() && manager.getScanResults() != null) {
                    nearbyWifi.addAll(manager.getScanResults());
                }
            } catch (SecurityException e) {
                Logger.d("DailyLocModel", "no permission for Wi-Fi scan results");
            }
        }
        return !nearbyWifi.isEmpty();
    }

    /** Forgets the Wi-Fi seen around, once a sign point matched. */
    void clearPoints() {
        nearbyWifi.clear();
    }

    /** Fixes are dropped until resumeLocating, while a sign uses the one it has. */
    void pauseLocating() {
        paused = true;
    }

    void resumeLocating() {
        paused = false;
    }

    public void onDestroy() {
        stopLocation();
        // Removes every pending message, including the first-fix and ELBS timeouts, so none fires
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unsubscribes the continuous listener and clears pending, so ELBS results pass again only
     * after onResume.
     */
    public void onPause() {
        resumed = false;
        this.pending = false;
        LocationStatusLogger.getInstance().removeContinuous("checkInHomePage");
    }

    public void onResume() {
        Logger.d("DailyLocModel", "onResume.");
        resumed = true;
    }
}
