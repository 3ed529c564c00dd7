/*
 * Holds one shared location manager that picks a provider by an integer type (1
 * AMapLocationProvider, 2 BaiduLocationStrategy, 3 TencentLocationProvider), forwards requests to
 * it and relays status to a single LocationCallback. Each once or continuous request first
 * re-resolves the type from the callback's getState, falling back to 3, reports the choice, then
 * calls the provider returned by currentStrategy. Every provider handed out is given the same
 * LocationCache, so the last-location getters read what the active provider stored. Changing the
 * type through setLocationType releases the old provider's listeners and clients before the
 * switch.
 */
package com.galvonex.location;

import com.galvonex.location.base.LocationCallback;
import com.galvonex.location.provider.AMapLocationProvider;
import com.galvonex.location.provider.BaiduLocationStrategy;
import com.galvonex.location.provider.LocationProvider2;
import com.galvonex.location.provider.TencentLocationProvider;
import com.galvonex.location.support.LocationCache;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.logging.Logger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定位器管理类
 */
public class LocationStatusLogger {
    /**
     * 单例对象
     */
    private static volatile LocationStatusLogger instance;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Read by currentStrategy on every call, so its value decides which provider each public
     * method reaches. At construction the callback is still null, so resolveDefaultType yields 3.
     */
    private final AtomicInteger locationType = new AtomicInteger(3);

    private final LocationCache locationCache = new LocationCache();

    /**
     * Only one callback is kept; setCallback replaces it, and every forward method does nothing
     * while it is null.
     */
    private LocationCallback callback;


    private void forwardLocation(int state, String errInfo, boolean isCache, YZJLocation location, int type, String provider) {
        if (callback != null) {
            callback.onLocated(state, errInfo, isCache, location, type, provider);
        }
    }

    private void storeCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private LocationStatusLogger() {
        locationType.set(resolveDefaultType());
    }

    public static LocationStatusLogger getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized(INSTANCE_LOCK) {
                if(instance == null) {
                    instance = new LocationStatusLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新定位类型
     */
    private void updateLocationType() {
        locationType.set(resolveDefaultType());
        // Reports the chosen provider's name as a message and then the type through the callback's
        // onError; both are skipped without a callback.
        forwardStatus("--定位选择:" + LocationHelper.getProviderName(locationType.get()));
        forwardTypeSelected(locationType.get());
    }

    private void forwardTypeSelected(int type) {
        if (callback != null) {
            callback.onError(type);
        }
    }

    /**
     * 获取定位类型
     *
     * @return 定位器类型
     */
    public static int getLocationType() {
        return getInstance().locationType.get();
    }

    public static String getSdkVersion(){
        return getInstance().currentStrategy().getSourceName();
    }

    private LocationProvider2 currentStrategy() {
        int type = locationType.get();
        LocationProvider2 engine;
        switch (type) {
            case 1:
                engine = AMapLocationProvider.getInstance();
                break;
            case 2:
                engine = BaiduLocationStrategy.getInstance();
                break;
            case 3:
                engine = TencentLocationProvider.getInstance();
                break;
            default:
                // Any type other than 1, 2 or 3 ends here with a RuntimeException.
                throw new RuntimeException("Unsupported location type : " + locationType);
        }
        // Attached on every call, so whichever provider is active stores its fixes in this
        // manager's cache.
        engine.setLocationHolder(locationCache);
        return engine;
    }

    private int resolveDefaultType() {
        // A positive state from the callback wins; zero, negative or no callback gives 3. For
        // example getState() returning 2 selects BaiduLocationStrategy.
        if (callback != null && callback.getState() > 0) {
            return callback.getState();
        }
        int fallback = 3;
        return fallback;
    }

    private void forwardSpan(int result, int span) {
        if (callback != null) {
            callback.onStateChanged(result, span);
        }
    }

    public static void setSpan(int result, int span) {
        getInstance().forwardSpan(result, span);
    }

    public static void dispatchLocation(int state, String errInfo, boolean isCache, YZJLocation location, int type, String provider) {

        getInstance().forwardLocation(state, errInfo, isCache, location, type, provider);
    }

    public static void setCallback(LocationCallback callback) {

        getInstance().storeCallback(callback);
    }

    public static void setLocationType(int type) {
        LocationStatusLogger logger = getInstance();
        // Only a real change acts: the old provider is released first, while currentStrategy still
        // maps to it, then the new type is stored and reported through onWarning.
        if (logger.locationType.get() != type) {
            logger.destroyOldStrategy();
            logger.locationType.set(type);
            logger.forwardTypeChange(type);
        }
    }

    private void forwardTypeChange(int type) {
        if (callback != null) {
            callback.onWarning(type);
        }
    }

    /**
     * 释放老定位器
     */
    private void destroyOldStrategy() {
        Logger.d("YZJ_LBS", "location manager onRelease: >>> ");
        LocationProvider2 strategy = currentStrategy();
        if (strategy != null) {
            // The CLOSE_ALL tag clears every continuous listener, which also releases the restart
            // watcher and stops the continuous client; stopLocation then stops the single-fix
            // client.
            strategy.removeContinuous("CLOSE_ALL");
            strategy.stopLocation();
        }
    }

    private void forwardStatus(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    public void requestOnceLocation(LocationConfig config, OnceLocationListener listener) {
        // Because the type is re-resolved here, a value set by setLocationType lasts only until
        // the next request unless the callback's state agrees with it.
        updateLocationType();
        currentStrategy().requestOnceLocation(config, listener);
    }

    public void requestOnceDefault(OnceLocationListener listener) {
        requestOnceLocation(LocationConfig.getDefaultOnce(), listener);
    }

    public void requestContinuousLocation(String tag, LocationConfig config, ContinuousLocationListener listener) {
        updateLocationType();
        currentStrategy().requestContinuousLocation(tag, config, listener);
    }

    public void requestContinuousDefault(String tag, ContinuousLocationListener listener) {
        requestContinuousLocation(tag, LocationConfig.getDefaultContinuous(), listener);
    }

    public void stopLocation() {
        // Stops only the current provider's single-fix client; continuous listeners keep running.
        currentStrategy().stopLocation();
    }


    public YZJLocation getLastLocation() {
        return locationCache.getRecentLocation();
    }

    public YZJLocation getLastValidLocation() {
        return locationCache.getLastLocation();
    }

    public void releaseAll() {
        // The same release that setLocationType performs, applied to the provider currently
        // selected.
        currentStrategy().removeContinuous("CLOSE_ALL");
        currentStrategy().stopLocation();
    }

    public void removeContinuous(String tag) {
        currentStrategy().removeContinuous(tag);
    }

    /**
     * Logs an SDK status code under its provider (1 AMap, 2 Baidu, 3 Tencent).
     */
    public static void logCode(int provider, int code) {
        Logger.d("YZJ_LBS", LocationHelper.getProviderName(provider) + " code:" + code);
    }

}
