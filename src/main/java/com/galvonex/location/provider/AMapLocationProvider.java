/*
 * Adapts the AMap location SDK to the LocationProvider2 contract, keeping one lazily created
 * client for single fixes and another for continuous updates. Each request applies the caller's
 * config through the base class, builds a fresh option set, re-registers the matching listener and
 * restarts the client, so a repeated request replaces the earlier run. The listeners screen each
 * fix by error code, location type and trusted level, convert accepted fixes with
 * AMapLocationConverter and hand them to the base class's notify methods. Any fix they reject
 * becomes an error notification. The stop methods detach the listener and halt the client.
 */
package com.galvonex.location.provider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galvonex.common.util.AppContext;
import com.galvonex.location.util.AMapLocationConverter;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * 高德定位实现
 *
 */

public class AMapLocationProvider extends LocationProvider2 {

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile AMapLocationProvider sInstance = null;
    private static final Object sLock = new Object();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AMapLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AMapLocationProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both clients are created on the first request of their mode and then reused; keeping them
     * apart means the two modes never share options or listeners.
     */
    private AMapLocationClient mOnceClient;//单次定位法客户端
    private AMapLocationClient mContinuousClient;//持续定位法客户端

    /**
     * applyOnceConfig runs before any option is built, and isOnceAccurate is read only after it,
     * when setting the address flag.
     */
    private void startOnceLocation(LocationConfig locationConfig) {
        if (this.mOnceClient == null) {
            this.mOnceClient = new AMapLocationClient(AppContext.getContext());
        }
        applyOnceConfig(locationConfig);
        //初始化定位参数
        AMapLocationClientOption mOnceOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mOnceOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOnceOption.setGpsFirst(true);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOnceOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒, 单次定位值无效
        mOnceOption.setOnceLocation(true);
        // An interval of 0 together with once mode asks for a single fix, and
        // setOnceLocationLatest asks for the most recent one.
        mOnceOption.setInterval(0);
        mOnceOption.setOnceLocationLatest(true);
        //可选，设置定位请求协议，默认为AMapLocationProtocol.HTTP，可选HTTPS。
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //可选，设置是否使用传感器。默认是false
        mOnceOption.setSensorEnable(false);
        //在wifi模式下，可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差。仅设备模式无效
        mOnceOption.setWifiScan(true);
        mOnceOption.setOnceLocation(true);
        // The address flag here matches the second argument the once listener passes to the
        // converter on its first branch, so a mode that skips address lookup also converts without
        // it.
        mOnceOption.setNeedAddress(isOnceAccurate() ? false : true);//精准优先时，需要逆地址编码的值，使用 AMapLocation.getLatitude() 以及 AMapLocation.getLongitude()根据自己需求调用逆地址编码
        //可选，设置杀死服务后是否停止定位，默认为true。仅在设备模式下有效
        mOnceOption.setKillProcess(true);
        //可选，设置是否使用缓存定位，默认为true
        mOnceOption.setLocationCacheEnable(false);
        mOnceOption.setMockEnable(false);//是否允许模拟位置。默认为false，不允许模拟位置。仅定位一次模式下有效。
        //给定位客户端对象设置定位参数
        mOnceClient.setLocationOption(mOnceOption);
        //设置定位回调监听
        mOnceClient.unRegisterLocationListener(mOnceListener);
        // Unregistering just before this keeps repeated requests from leaving the same listener
        // attached more than once.
        mOnceClient.setLocationListener(mOnceListener);
        //启动定位
        mOnceClient.stopLocation();
        // The stop call just before this ends any run still in progress, so this start begins
        // afresh with the options set above.
        mOnceClient.startLocation();
    }

    /**
     * Same sequence as the single-fix path, with prepareContinuousLocation from the base class run
     * after the config is applied and before the options are built.
     */
    private void startContinuousLocation(LocationConfig locationConfig) {
        if (this.mContinuousClient == null) {
            this.mContinuousClient = new AMapLocationClient(AppContext.getContext());
        }
        applyContinuousConfig(locationConfig);
        prepareContinuousLocation();

        AMapLocationClientOption mContinuousOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mContinuousOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mContinuousOption.setGpsFirst(true);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mContinuousOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒, 单次定位值无效
        mContinuousOption.setOnceLocation(false);
        // The update interval comes from the base class, derived from the same config just
        // applied.
        mContinuousOption.setInterval(getContinuousInterval(locationConfig));
        mContinuousOption.setOnceLocationLatest(false);
        //可选，设置定位请求协议，默认为AMapLocationProtocol.HTTP，可选HTTPS。
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //可选，设置是否使用传感器。默认是false
        mContinuousOption.setSensorEnable(false);
        //在wifi模式下，可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差。仅设备模式无效
        mContinuousOption.setWifiScan(true);
        mContinuousOption.setOnceLocation(false);
        mContinuousOption.setNeedAddress(isContinuousAccurate() ? false : true);//精准优先时，需要逆地址编码的值，使用 AMapLocation.getLatitude() 以及 AMapLocation.getLongitude()根据自己需求调用逆地址编码
        //可选，设置杀死服务后是否停止定位，默认为true。仅在设备模式下有效
        mContinuousOption.setKillProcess(true);
        //可选，设置是否使用缓存定位，默认为true
        mContinuousOption.setLocationCacheEnable(false);
        mContinuousOption.setMockEnable(false);//是否允许模拟位置。默认为false，不允许模拟位置。仅定位一次模式下有效。
        //给定位客户端对象设置定位参数
        mContinuousClient.setLocationOption(mContinuousOption);
        //设置定位回调监听
        mContinuousClient.unRegisterLocationListener(mContinuousListener);
        // Listener swap and stop-then-start follow the same order as the single-fix path, so
        // calling this again while running restarts with new options.
        mContinuousClient.setLocationListener(mContinuousListener);
        mContinuousClient.stopLocation();
        mContinuousClient.startLocation();
    }

    /**
     * Three outcomes: null fix gives code -2, an accepted fix is converted and delivered, anything
     * else is reported with the SDK error code.
     */
    AMapLocationListener mOnceListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                notifyOnceError(-2, "\u9ad8\u5fb7:\u5355\u6b21\u5b9a\u4f4d\u5931\u8d25\uff0clocation == null");
                return;
            }
            int locationType = location.getLocationType();
            int errorCode = location.getErrorCode();
            int level = location.getTrustedLevel();
            boolean isOnceAccurate = isOnceAccurate();
            boolean isOnceStrict = isOnceStrict();
            // Worked case: error 0, type 1, level 2, not strict, so isUsableLocation passes and
            // the fix is converted with the address flag set to the inverse of the accurate
            // setting.
            if (errorCode == 0) {
                if (isUsableLocation(locationType, level, isOnceStrict)) {
                    YZJLocation yzjLocation = AMapLocationConverter.fromAMap(location, isOnceAccurate ? false : true);
                    notifyOnceLocation(yzjLocation);
                    return;
                } else if (isOnceAccurate && isTrustedLevel(isOnceStrict, level)) {
                    YZJLocation yzjLocation = AMapLocationConverter.fromAMap(location, false);
                    notifyOnceLocation(yzjLocation);
                    return;
                }
            }
            // Reached when the error code is non-zero or no branch accepted the fix. The reported
            // code is the error code, which also selects the
            // message.
            String errorMsg = AMapLocationConverter.getAMapMessage(errorCode);
            // A fix with error code 0 that fails both checks (say level 4, not strict) lands here
            // and is reported with code 0.
            notifyOnceError(errorCode, errorMsg);
        }
    };

    /**
     * Same screening as the single-fix listener, but results go to the continuous notify methods.
     */
    AMapLocationListener mContinuousListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                notifyContinuousError(-2, "\u9ad8\u5fb7:\u6301\u7eed\u5b9a\u4f4d\u5931\u8d25\uff0clocation == null");
                return;
            }
            int locationType = location.getLocationType();
            int errorCode = location.getErrorCode();
            int level = location.getTrustedLevel();
            boolean isContinuousAccurate = isContinuousAccurate();
            boolean isContinuousStrict = isContinuousStrict();
            if (errorCode == 0) {
                if (isUsableLocation(locationType, level, isContinuousStrict)) {
                    YZJLocation yzjLocation = AMapLocationConverter.fromAMap(location, isContinuousAccurate ? false : true);
                    notifyContinuousLocation(yzjLocation);
                    return;
                } else if (isContinuousAccurate && isTrustedLevel(isContinuousStrict, level)) {
                    // isContinuousAccurate is true on this branch, so the converter's address
                    // argument is always false here, as in the single-fix listener.
                    YZJLocation yzjLocation = AMapLocationConverter.fromAMap(location, isContinuousAccurate ? false : true);
                    notifyContinuousLocation(yzjLocation);
                    return;
                }
            }
            String errorMsg = AMapLocationConverter.getAMapMessage(errorCode);
            notifyContinuousError(errorCode, errorMsg);
        }
    };


    /**
     * A fix is usable only when its type is one of the seven listed codes and its trusted level
     * also passes isTrustedLevel.
     */
    private boolean isUsableLocation(int locationType, int trustedLevel, boolean isStrict) {
        return (locationType == 1
                || locationType == 2
                || locationType == 7
                || locationType == 6
                || locationType == 5
                || locationType == 4
                || locationType == 9)
                && isTrustedLevel(isStrict, trustedLevel);
    }

    /**
     * Strict mode accepts levels up to 3, otherwise up to 2; a level-3 fix therefore passes only
     * when strict.
     */
    private boolean isTrustedLevel(boolean isStrict, int level) {
        if (isStrict) {
            return level <= 3;
        } else {
            return level <= 2;
        }
    }


    @Override
    public void requestOnceLocation(LocationConfig locationConfig) {
        //启动定位
        startOnceLocation(locationConfig);
    }

    @Override
    public void requestContinuousLocation(LocationConfig locationConfig) {
        //启动定位
        startContinuousLocation(locationConfig);
    }

    /**
     * Does nothing if no single fix was ever requested, since the client is created only by a
     * request.
     */
    @Override
    public void stopOnceLocation() {
        if (mOnceClient != null) {
            mOnceClient.unRegisterLocationListener(mOnceListener);
            mOnceClient.stopLocation();
        }
    }

    @Override
    public void stopContinuousLocation() {
        if (mContinuousClient != null) {
            mContinuousClient.unRegisterLocationListener(mContinuousListener);
            mContinuousClient.stopLocation();
        }
    }

    /**
     * Fixed provider identifier; the Tencent provider returns 3.
     */
    @Override
    public int getType() {
        return 1;
    }

    //    提供高德定位SDK的版本号信息
    //    Build AMapLocationSDK: 5.2.0
    @Override
    public String getVersion() {
        // Returned as a constant rather than read from the SDK at run time.
        return "5.2.0";
    }

}
