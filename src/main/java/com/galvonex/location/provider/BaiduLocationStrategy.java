/*
 * Implements the Baidu engine on the LocationProvider2 base with two separate LocationClient
 * instances, one for single fixes and one for periodic updates. applyConfig and updateConfig,
 * reached from the base request methods, store the config, build client options from it and start
 * or restart the matching client. Each client's listener converts results and hands them to the
 * base handlers, which validate them and notify the registered listeners. Which Baidu result types
 * count as fixes depends on whether the stored config allows offline locating; stopping
 * unregisters the listener and stops the client but keeps the client object for reuse.
 */
package com.galvonex.location.provider;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvonex.common.util.AppContext;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.util.BaiduLocationConverter;

/**
 * 百度定位策略
 */
public class BaiduLocationStrategy extends LocationProvider2 {

    private static volatile BaiduLocationStrategy instance;

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * 单次定位客户端
     */
    private LocationClient onceClient;

    /**
     * Created lazily on the first continuous request and reused afterwards; it is never reset to
     * null.
     */
    private LocationClient continuousClient;


    /**
     * 单次定位结果处理
     */
    private final BDAbstractLocationListener onceListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is reported with scene -2, which through notifyOnceError answers and
            // clears every waiting once listener and stops the once client.
            if (location == null) {
                notifyOnceError(-2, "百度:单次定位失败，location == null");
                return;
            }
            int errorCode = location.getLocType();
            // Read from the once config stored before the client started, so it matches the
            // options this request was built with.
            boolean offline = isOfflineOnce();
            switch (errorCode) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation: {
                    // GPS and network fixes are always passed on; the flag given to the converter
                    // is true only when offline mode is off.
                    YZJLocation target = BaiduLocationConverter.fromBaidu(location, !offline);
                    handleOnceLocation(target);
                }
                break;
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                    // Cached and offline results count as fixes only when the config enables
                    // offline locating; otherwise they are reported as errors with the converter's
                    // message for that type code.
                    if (offline) {
                        YZJLocation target = BaiduLocationConverter.fromBaidu(location, false);
                        handleOnceLocation(target);
                    } else {
                        String message = BaiduLocationConverter.getBaiduMessage(errorCode);
                        notifyOnceError(errorCode, message);
                    }
                    break;
                // Any other result type is a failure, reported with its own type code as the
                // scene.
                default: {
                    String message = BaiduLocationConverter.getBaiduMessage(errorCode);
                    notifyOnceError(errorCode, message);
                }
                break;
            }
        }
    };

    /**
     * 持续定位结果处理
     */
    private final BDAbstractLocationListener continuousListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Same classification as the once listener but against the continuous config, and
            // errors go to notifyContinuousError, which leaves the listeners registered.
            if (location == null) {
                notifyContinuousError(-2, "百度:持续定位失败，location == null");
                return;
            }
            int errorCode = location.getLocType();
            boolean offline = isOfflineContinuous();
            switch (errorCode) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation: {
                    YZJLocation target = BaiduLocationConverter.fromBaidu(location, !offline);
                    handleContinuousLocation(target);
                }
                break;
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                    if (offline) {
                        YZJLocation target = BaiduLocationConverter.fromBaidu(location, false);
                        handleContinuousLocation(target);
                    } else {
                        String message = BaiduLocationConverter.getBaiduMessage(errorCode);
                        notifyContinuousError(errorCode, message);
                    }
                    break;
                default: {
                    String message = BaiduLocationConverter.getBaiduMessage(errorCode);
                    notifyContinuousError(errorCode, message);
                }
                break;
            }
        }
    };

    private void stopClient(LocationClient client, BDAbstractLocationListener listener) {
        // Unregistering before stop keeps late callbacks of the stopped client off the listener;
        // the client object stays for the next start.
        client.unRegisterLocationListener(listener);
        client.stop();
    }

    public static BaiduLocationStrategy getInstance() {
        if (instance == null) {
            synchronized(INSTANCE_LOCK) {
                if(instance == null) {
                    instance = new BaiduLocationStrategy();
                }
            }
        }
        return instance;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public String getSourceName() {
        // This string is what LocationStatusLogger.getSdkVersion returns while type 2 is selected.
        return "9.1.9";
    }

    private void startOnceClient(LocationConfig config) {
        if (onceClient == null) {
            onceClient = new LocationClient(AppContext.getContext());
        }
        // Stored first because isOfflineOnce, used for the options and the request below, reads
        // this config; a null config becomes the default once config.
        setOnceConfig(config);

        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setLocationNotify(false);
        // Scan span 0 together with once-location asks the client for a single fix rather than
        // periodic updates.
        option.setScanSpan(0);
        option.setOnceLocation(true);

        // Address lookup is requested only when locating online.
        option.setIsNeedAddress(!isOfflineOnce());
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);

        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.disableCache(true);
        option.setTimeOut(6000);

        onceClient.setLocOption(option);
        // Removing before registering keeps a reused client from holding the listener twice, which
        // would deliver every result twice.
        onceClient.unRegisterLocationListener(onceListener);
        onceClient.registerLocationListener(onceListener);

        // A running client is restarted so the new options take effect; a new or stopped one is
        // started.
        if (onceClient.isStarted()) {
            onceClient.restart();
        } else {
            onceClient.start();
        }
        // With offline mode enabled the client is asked for an offline fix; otherwise a normal
        // request is made.
        if (isOfflineOnce()) {
            onceClient.requestOfflineLocation();
        } else {
            onceClient.requestLocation();
        }
    }

    private void startContinuousClient(LocationConfig config) {
        if (continuousClient == null) {
            continuousClient = new LocationClient(AppContext.getContext());
        }
        // Must precede ensureScheduler, which reads the continuous config's interval to size the
        // restart watcher's timeout.
        setContinuousConfig(config);
        ensureScheduler();

        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        // The scan period is the configured interval capped at 60000; for example 120000 becomes
        // 60000.
        option.setScanSpan(resolveInterval(config));
        option.setLocationNotify(true);
        option.setOnceLocation(false);

        option.setIsNeedAddress(!isOfflineContinuous());
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);

        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        option.disableCache(true);
        option.setTimeOut(6000);

        continuousClient.setLocOption(option);
        continuousClient.unRegisterLocationListener(continuousListener);
        continuousClient.registerLocationListener(continuousListener);

        if (continuousClient.isStarted()) {
            continuousClient.restart();
        } else {
            continuousClient.start();
        }
        if (isOfflineContinuous()) {
            continuousClient.requestOfflineLocation();
        } else {
            continuousClient.requestLocation();
        }
    }

    @Override
    public void applyConfig(LocationConfig config) {
        // Called by the base requestOnceLocation after the listener has been added, and by
        // startLocating with the stored once config.
        startOnceClient(config);
    }

    @Override
    public void updateConfig(LocationConfig config) {
        // Called by the base requestContinuousLocation after the tag's listener is stored and
        // before the watcher is given the current tags.
        startContinuousClient(config);
    }

    @Override
    public void stopOnceLocation() {
        // Does nothing if no single fix was ever requested.
        if (onceClient != null) {
            stopClient(onceClient, onceListener);
        }
    }

    @Override
    public void stopContinuousLocation() {
        if (continuousClient != null) {
            stopClient(continuousClient, continuousListener);
        }
    }
}
