/*
 * Adapts the Tencent location SDK to LocationProvider2. Each request obtains the manager through
 * createManager, resets that mode's PermDeny record, builds a new TencentLocationRequest and
 * submits it with the mode's listener on the main looper. Single fixes go through
 * requestSingleFreshLocation and continuous runs through requestLocationUpdates. Status callbacks
 * mark in PermDeny which of cell, gps and wifi reported certain statuses, and on a failed fix
 * PermDeny.isPermIssueFailed picks between a fixed -2 error and the SDK's own code and message.
 * The stop methods remove the mode's listener from the manager.
 */
package com.galvonex.location.provider;

import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.galvonex.common.util.AppContext;
import com.galvonex.location.util.TencentLocationConverter;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.data.config.PermDeny;
import com.galvonex.logging.Logger;

/**
 * 腾讯定位
 *
 */

public class TencentLocationProvider extends LocationProvider2 {

    private static volatile TencentLocationProvider sInstance = null;
    private static final Object sLock = new Object();

    /**
     * Same double-checked locking as the AMap provider, with its own lock object.
     */
    public static TencentLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new TencentLocationProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * One request and one PermDeny record per mode. PermDeny values are replaced by the return of
     * its static helpers, not changed in place, so callers always store the result.
     */
    TencentLocationRequest mOnceRequest;
    PermDeny mOncePermDeny;
    TencentLocationRequest mContinuousRequest;
    PermDeny mContinuousPermDeny;

    /**
     * Returns null, after logging the exception, if getting the manager or setting the coordinate
     * type throws; every caller checks for null before using the manager.
     */
    private TencentLocationManager createManager() {
        TencentLocationManager manager = null;
        try {
            manager = TencentLocationManager.getInstance(AppContext.getContext());
            manager.setCoordinateType(1);// 地图SDK标准坐标系（GCJ-02）
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return manager;
    }

    private void startOnceLocation(LocationConfig locationConfig) {
        // When no manager can be obtained the request is dropped without any error notification to
        // listeners.
        if (createManager() == null) {
            return;
        }
        // Reset before submitting the request so status flags from an earlier run cannot decide
        // this run's error.
        mOncePermDeny = PermDeny.reset(mOncePermDeny);
        mOnceRequest = TencentLocationRequest.create();
        applyOnceConfig(locationConfig);
        // Request level follows isOnceAccurate, read after applyOnceConfig has run.
        mOnceRequest.setRequestLevel(isOnceAccurate() ? 0 : 3);
        mOnceRequest.setAllowGPS(true);// 是否允许开启GPS，设置为true的时候设备上开始GPS以帮助定位
        mOnceRequest.setIndoorLocationMode(true);// 设置是否需要室内定位能力
        // Callbacks are delivered on the main looper, so the listener and the PermDeny field it
        // reads are touched on that thread.
        createManager().requestSingleFreshLocation(mOnceRequest, mOnceListener, Looper.getMainLooper());
    }

    private void startContinuousLocation(LocationConfig locationConfig) {
        if (createManager() == null) {
            return;
        }
        mContinuousPermDeny = PermDeny.reset(mContinuousPermDeny);
        mContinuousRequest = TencentLocationRequest.create();
        applyContinuousConfig(locationConfig);
        // As in the single-fix path, the base-class config and prepare steps run before the
        // request fields that depend on them are set.
        prepareContinuousLocation();
        mContinuousRequest.setRequestLevel(isContinuousAccurate() ? 0 : 3);
        mContinuousRequest.setAllowGPS(true);//是否允许开启GPS，设置为true的时候设备上开始GPS以帮助定位
        mContinuousRequest.setInterval(getContinuousInterval(locationConfig));//位置监听器的回调频率
        mContinuousRequest.setIndoorLocationMode(true);//设置是否需要室内定位能力
        // Uses requestLocationUpdates with the interval set above, so the listener keeps firing
        // until stopContinuousLocation removes it.
        createManager().requestLocationUpdates(mContinuousRequest, mContinuousListener, Looper.getMainLooper());
    }

    /**
     * A null fix gives -2; ERROR_OK converts and delivers, passing the error through; otherwise
     * the PermDeny record decides between a fixed -2 message and the SDK code with its mapped
     * message.
     */
    TencentLocationListener mContinuousListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (location == null) {
                notifyContinuousError(-2, "\u817e\u8baf:\u6301\u7eed\u5b9a\u4f4d\u5931\u8d25\uff0clocation == null");
                return;
            }
            boolean isContinuousAccurate = isContinuousAccurate();
            if (error == TencentLocation.ERROR_OK) {
                YZJLocation yzjLocation = TencentLocationConverter.fromTencent(location, isContinuousAccurate ? false : true, error);
                notifyContinuousLocation(yzjLocation);
            } else if (PermDeny.isPermIssueFailed(mContinuousPermDeny)) {
                notifyContinuousError(-2, "\u817e\u8baf:\u6301\u7eed\u5b9a\u4f4d\u5931\u8d25\uff0c\u6570\u636e\u3001WIFI\u3001GPS\u6a21\u5757\u90fd\u6ca1\u6253\u5f00.");
            } else {
                String errorMsg = TencentLocationConverter.getTencentMessage(error);
                notifyContinuousError(error, errorMsg);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Logger.d("TXLocManager", "Continuous locating: status=" + name + ",status=" + status + ",desc=" + desc);
            // Only statuses 1, 0 and 5 set a flag, and only for the names cell, gps or wifi; other
            // statuses or names leave the record unchanged. Flags are only ever set to true here
            // and are cleared by the reset at the next start.
            if (status == 1
                    || status == 0
                    || status == 5) {
                if (TextUtils.equals("cell", name)) {
                    mContinuousPermDeny = PermDeny.setCellDeny(mContinuousPermDeny, true);
                } else if (TextUtils.equals("gps", name)) {
                    mContinuousPermDeny = PermDeny.setGpsDeny(mContinuousPermDeny, true);
                } else if (TextUtils.equals("wifi", name)) {
                    mContinuousPermDeny = PermDeny.setWifiDeny(mContinuousPermDeny, true);
                }
            }
        }
    };

    /**
     * Mirrors the continuous listener but reads and writes the single-fix PermDeny record and
     * notifies through the single-fix methods.
     */
    TencentLocationListener mOnceListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (location == null) {
                notifyOnceError(-2, "\u817e\u8baf:\u5355\u6b21\u5b9a\u4f4d\u5931\u8d25\uff0clocation == null");
                return;
            }
            boolean isOnceAccurate = isOnceAccurate();
            if (error == TencentLocation.ERROR_OK) {
                YZJLocation yzjLocation = TencentLocationConverter.fromTencent(location, isOnceAccurate ? false : true, error);
                notifyOnceLocation(yzjLocation);
            } else if (PermDeny.isPermIssueFailed(mOncePermDeny)) {
                notifyOnceError(-2, "\u817e\u8baf:\u5355\u6b21\u5b9a\u4f4d\u5931\u8d25\uff0c\u6570\u636e\u3001WIFI\u3001GPS\u6a21\u5757\u90fd\u6ca1\u6253\u5f00");
            } else {
                String errorMsg = TencentLocationConverter.getTencentMessage(error);
                notifyOnceError(error, errorMsg);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Logger.d("TXLocManager", "Once locating: status=" + name + ",status=" + status + ",desc=" + desc);
            if (status == 1
                    || status == 0
                    || status == 5) {
                if (TextUtils.equals("cell", name)) {
                    mOncePermDeny = PermDeny.setCellDeny(mOncePermDeny, true);
                } else if (TextUtils.equals("gps", name)) {
                    mOncePermDeny = PermDeny.setGpsDeny(mOncePermDeny, true);
                } else if (TextUtils.equals("wifi", name)) {
                    mOncePermDeny = PermDeny.setWifiDeny(mOncePermDeny, true);
                }
            }
        }
    };

    @Override
    public void requestOnceLocation(LocationConfig locationConfig) {
        startOnceLocation(locationConfig);
    }

    @Override
    public void requestContinuousLocation(LocationConfig locationConfig) {
        startContinuousLocation(locationConfig);
    }

    /**
     * Removes only the single-fix listener, leaving a continuous run in place; if no manager can
     * be obtained nothing happens.
     */
    @Override
    public void stopOnceLocation() {
        if (createManager() != null) {
            createManager().removeUpdates(mOnceListener);
        }
    }

    @Override
    public void stopContinuousLocation() {
        if (createManager() != null) {
            createManager().removeUpdates(mContinuousListener);
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getVersion() {
        // Read from the SDK at run time, unlike the AMap provider's constant; null when the
        // manager cannot be obtained.
        if (createManager() != null) {
            return createManager().getVersion();
        }
        return null;
    }

}
