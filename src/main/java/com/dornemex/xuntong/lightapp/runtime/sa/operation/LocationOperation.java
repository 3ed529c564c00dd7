/*
 * Gets the device location for the page and returns it as JSON. dispose reads three options:
 * enableHighAccuracy and maprestVerify default to true, and enableOffline defaults to false. It
 * then starts a CheckinLocationHelper with those options on the UI thread. The helper's callbacks
 * lead either to sendLocation or to the same failure reply. sendLocation allows only online
 * results unless enableOffline was requested. The class also reports the location permission set
 * and declines every permission result and activity result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.galvonex.checkin.location.CheckinLocationCallback;
import com.galvonex.checkin.location.CheckinLocationHelper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.logging.Logger;
import com.galvonex.permission.PermissionConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationOperation extends ActivityOperation implements PermissionRequester, ActivityResultListener {

    private static final String TAG = "aj";

    public LocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, final BridgeCallback callback)
            throws Exception {
        callback.setAsync(true);

        // These are final so the anonymous callbacks can capture them, and each branch assigns
        // them exactly once.
        final boolean enableHighAccuracy;
        final boolean enableOffline;
        final boolean maprestVerify;
        JSONObject jsonObject = request.getParams();
        if (jsonObject != null) {
            // Missing keys fall back to the defaults given here, which are the same as those in
            // the no-parameter branch.
            enableHighAccuracy = jsonObject.optBoolean("enableHighAccuracy", true);
            enableOffline = jsonObject.optBoolean("enableOffline", false);
            maprestVerify = jsonObject.optBoolean("maprestVerify", true);
            Logger.i(TAG, "dispose: >>>  enableHighAccuracy =" + enableHighAccuracy + ",enableOffline =" + enableOffline);
        } else {
            enableHighAccuracy = true;
            enableOffline = false;
            maprestVerify = true;
        }
        // The helper is created and started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CheckinLocationHelper(mActivity, new CheckinLocationCallback() {
                    @Override
                    public void onLocationsReceived(int i, List<YZJLocation> locationList, int j) {
                        // When the activity is finishing, neither success callback sends a reply.
                        if (ActivityGuard.isActivityFinishing(mActivity)) {
                            return;
                        }
                        if (locationList != null && !locationList.isEmpty()) {
                            // Only the first location in the list is used.
                            YZJLocation location = locationList.get(0);
                            sendLocation(location, callback, !enableOffline);
                        } else {
                            callback.setSuccess(false);
                            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_11));
                            callback.send();
                        }
                    }

                    @Override
                    public void onLocationReceived(YZJLocation location, int j) {
                        if (ActivityGuard.isActivityFinishing(mActivity)) {
                            return;
                        }
                        sendLocation(location, callback, !enableOffline);
                    }

                    @Override
                    public void onLocationFailed(int j, String failReason, int k) {
                        // The failure and error callbacks ignore their reason text and skip the
                        // finishing check, sending the same message as the other failures.
                        callback.setSuccess(false);
                        callback.setError(DeviceUtils.getStringById(R.string.js_bridge_11));
                        callback.send();
                    }

                    @Override
                    public void onLocationError(int j, String msg, int k) {
                        callback.setSuccess(false);
                        callback.setError(DeviceUtils.getStringById(R.string.js_bridge_11));
                        callback.send();
                    }
                }, 500).setOptions(enableHighAccuracy, enableOffline, maprestVerify).start();
            }
        });
    }

    /**
     * The reply is built from kdLocationToJson. A null location or a JSONException both fall
     * through to the failure reply. isOnlyOnLine is the negation of enableOffline; for example,
     * the default enableOffline=false passes true.
     */
    private void sendLocation(YZJLocation location, BridgeCallback callback, boolean isOnlyOnLine) {
        if (location != null) {
            try {
                JSONObject jsonObject = YZJLocation.kdLocationToJson(location, isOnlyOnLine);
                callback.setData(jsonObject);
                callback.send();
                return;
            } catch (JSONException e) {
            }
        }
        callback.setSuccess(false);
        callback.setError(DeviceUtils.getStringById(R.string.js_bridge_11));
        callback.send();
    }

    @Override
    public String[] getPermissions() {
        // Returns the library's LOCATION permission set.
        return PermissionConstants.LOCATION;
    }

    @Override
    public boolean handlePermissionResult(String[] iddRequestPermissions) {
        // Returns false for every permission result; onActivityResult below likewise returns false
        // for every result.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
