package com.galvonex.checkin.location;

import android.app.Activity;

import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

/**
 * One location request of the check-in (and of the light apps' getLocation): asks the app's
 * location engine once, with the accuracy and offline choice of setOptions, and tells the callback.
 */
public class CheckinLocationHelper {

    private final Activity activity;
    private final CheckinLocationCallback callback;
    private final LocationConfig config = LocationConfig.getDefaultOnce();

    /**
     * radius: meters around the fix of the places a search would list; the engine here answers
     * with the fix alone (onLocationReceived).
     */
    public CheckinLocationHelper(Activity activity, CheckinLocationCallback callback, int radius) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * High accuracy off lets the engine answer with a coarse fix; offline allows a cached one.
     * maprestVerify (the server's check of the fix against its map) is the server's to apply.
     */
    public CheckinLocationHelper setOptions(boolean enableHighAccuracy, boolean enableOffline, boolean maprestVerify) {
        config.setEnableLowAccuracy(!enableHighAccuracy);
        config.setEnableOffline(enableOffline);
        return this;
    }

    public void start() {
        LocationStatusLogger.getInstance().requestOnceLocation(config, new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int sdkType, LocationConfig config, YZJLocation location) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (location == null) {
                    callback.onLocationFailed(-1, null, sdkType);
                } else {
                    callback.onLocationReceived(location, sdkType);
                }
            }

            @Override
            public void onError(int sdkType, LocationConfig config, int errorCode, String errorDesc) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                callback.onLocationError(errorCode, errorDesc, sdkType);
            }
        });
    }
}
