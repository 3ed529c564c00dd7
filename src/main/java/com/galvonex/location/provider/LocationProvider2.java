/*
 * Base class for location providers: it keeps the listeners waiting for a single fix, the tagged
 * listeners for continuous updates, the two configs and a RestartWatcher, and turns raw results
 * from a subclass into listener calls. A subclass starts its SDK in applyConfig or updateConfig
 * and feeds each result to handleOnceLocation, handleContinuousLocation or the matching error
 * method. Once listeners are answered one time and then cleared, while continuous listeners stay
 * until removeContinuous drops their tag. Every continuous response hands all tags to the watcher,
 * and a tag reported by onRestartTimeout is re-requested. Once-side state is guarded by the
 * instance monitor, the continuous map by a lock shared by all providers.
 */
package com.galvonex.location.provider;

import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.location.provider.engine.LocationEngine;
import com.galvonex.location.support.LocationCache;
import com.galvonex.location.support.RestartWatcher;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位器基类
 */
public abstract class LocationProvider2 implements LocationEngine, RestartWatcher.RestartListener {
    /**
     * Static, so continuous registration and removal are serialized across all provider instances,
     * separately from the per-instance synchronized methods.
     */
    private static final Object CONTINUOUS_LOCK = new Object();

    /**
     * 一次定位
     */
    private List<OnceLocationListener> onceListeners;

    /**
     * 持续定位
     */
    private Map<String, ContinuousLocationListener> continuousListeners;

    /**
     * 持续定位重启定时器
     */
    private RestartWatcher scheduler;

    /**
     * Set by LocationStatusLogger each time it hands out the provider; while null, fixes skip
     * validation and go straight to the listeners.
     */
    private LocationCache locationHolder;
    /**
     * 一次定位配置
     */
    private LocationConfig onceConfig;
    /**
     * 持续定位配置
     */
    private LocationConfig continuousConfig;

    LocationProvider2() {
        super();
    }

    private void releaseScheduler() {
        if (scheduler != null) {
            scheduler.onRelease();
        }
    }

    private void cancelScheduled(String scheduledKey) {
        if (scheduler != null) {
            scheduler.restartTag(scheduledKey);
        }
    }

    synchronized void notifyOnceError(int scene, String message) {
        // On an empty list nothing happens, and the client is not stopped either.
        List<OnceLocationListener> listeners = getOnceListeners();
        if (!DeviceUtils.isEmpty(listeners)) {
            for (OnceLocationListener listener : listeners) {
                if (listener != null) {
                    listener.onError(getSourceType(), getOnceConfig(), scene, message);
                }
            }
            // Clearing after the loop means each waiting listener is answered for this outcome
            // only; stopLocation then stops the single-fix client.
            listeners.clear();
            stopLocation();
        }
    }

    synchronized void notifyContinuousError(int scene, String message) {
        // A throttled error is dropped without touching listeners or the watcher.
        if (isThrottled()) {
            Logger.d("YZJ_LBS", LocationHelper.getProviderName(getSourceType()) + ":持续定位的响应频率过快，已拦截.");
            return;
        }
        Map<String, ContinuousLocationListener> listeners = getContinuousListeners();
        // Errors, like fixes, pass every current tag to the watcher's restartTags before the
        // listeners are told.
        updateScheduledKeys(listeners);
        Collection<ContinuousLocationListener> values = listeners.values();
        if (!DeviceUtils.isEmpty(values)) {
            for (ContinuousLocationListener listener : values) {
                if (listener != null) {
                    listener.onError(getSourceType(), getContinuousConfig(), scene, message);
                }
            }
        }
    }

    public LocationProvider2 setLocationHolder(LocationCache locationHolder) {
        this.locationHolder = locationHolder;
        return this;
    }

    synchronized void setOnceConfig(LocationConfig onceConfig) {
        // A null config becomes the default once config, so getOnceConfig is non-null after the
        // first stored request.
        this.onceConfig = onceConfig == null ? LocationConfig.getDefaultOnce() : onceConfig;
    }

    public void requestOnceLocation(LocationConfig config, OnceLocationListener listener) {
        synchronized (this) {
            // Added before the engine starts so a result delivered during applyConfig finds it;
            // all pending once listeners share this list and are answered by the next outcome.
            getOnceListeners().add(listener);
        }
        applyConfig(config);
        Logger.f("LocationManager", "requestOnceLocation.");
    }

    public void requestContinuousLocation(String tag, LocationConfig config, ContinuousLocationListener listener) {
        synchronized(CONTINUOUS_LOCK) {
            // put replaces any listener already held under the same tag.
            getContinuousListeners().put(tag, listener);
        }
        // startScheduler only resets an existing watcher; on the first request the watcher is
        // still null and is created later by ensureScheduler, from Baidu's startContinuousClient
        // or prepareContinuousLocation.
        startScheduler();
        updateConfig(config);
        // Runs after updateConfig so a watcher created there receives every current tag, including
        // the one just added.
        updateScheduledKeys(getContinuousListeners());
        Logger.f("LocationManager", "requestContinuousLocation.");
    }

    synchronized void setContinuousConfig(LocationConfig continuousConfig) {
        this.continuousConfig = continuousConfig == null ? LocationConfig.getDefaultContinuous() : continuousConfig;
    }

    boolean isOfflineOnce() {
        return getOnceConfig() != null && getOnceConfig().isEnableOffline();
    }

    boolean isOfflineContinuous() {
        return getContinuousConfig() != null && getContinuousConfig().isEnableOffline();
    }

    boolean isLowAccuracyOnce() {
        return getOnceConfig() != null && getOnceConfig().isEnableLowAccuracy();
    }

    boolean isLowAccuracyContinuous() {
        return getContinuousConfig() != null && getContinuousConfig().isEnableLowAccuracy();
    }

    void startScheduler() {
        if (scheduler != null) {
            scheduler.resetTime();
        }
    }

    boolean isThrottled() {
        // False until both a watcher and a continuous config exist.
        return scheduler != null && getContinuousConfig() != null
            && scheduler.isTooFrequent(resolveInterval(getContinuousConfig()));
    }

    LocationConfig getOnceConfig() {
        return onceConfig;
    }

    LocationConfig getContinuousConfig() {
        return continuousConfig;
    }

    public void stopLocation() {
        // Stops only the single-fix client; continuous updates go on until removeContinuous
        // empties the map.
        stopOnceLocation();
    }


    public void ensureScheduler() {
        // Twice the configured interval, never below 15000: an interval of 5000 gives 15000, one
        // of 20000 gives 40000. The raw interval is used here, not the 60000 cap of
        // resolveInterval, and the continuous config must already be stored.
        int timeout = Math.max(getContinuousConfig().getLocatingInterval() * 2, 15 * 1000);
        if (scheduler == null) {
            scheduler = new RestartWatcher(timeout, this);
        } else {
            scheduler.setTimeout(timeout);
        }
    }

    public List<OnceLocationListener> getOnceListeners() {
        // Created lazily and returned for direct mutation; the request, handle and notify methods
        // touch it under the instance monitor.
        if (onceListeners == null) {
            onceListeners = new ArrayList<>();
        }
        return onceListeners;
    }

    public Map<String, ContinuousLocationListener> getContinuousListeners() {
        if (continuousListeners == null) {
            // A ConcurrentHashMap lets the notify methods iterate values while another thread adds
            // or removes a tag, and it rejects null tags and listeners.
            continuousListeners = new ConcurrentHashMap<>();
        }
        return continuousListeners;
    }

    int resolveInterval(LocationConfig config) {
        if (config != null) {
            // Caps the interval at 60000 and gives 3000 for a null config; for example 2000 stays
            // 2000 and 90000 becomes 60000.
            return Math.min(60000, config.getLocatingInterval());
        }
        return 3000;
    }

    synchronized void handleOnceLocation(YZJLocation location) {
        if (locationHolder != null) {
            // A fix the shared cache rejects becomes error -2 with a description of the check's
            // result, which also clears the once listeners and stops the client.
            int valid = locationHolder.checkLocation(location);
            boolean validation = isLowAccuracyOnce();
            // 1 = valid, 4 = low accuracy (accepted only if enabled)
            boolean deem = valid == 1 || (validation && valid == 4);
            if (!deem) {
                notifyOnceError(-2, LocationHelper.describeValidity(valid, location));
                return;
            }
        }
        List<OnceLocationListener> listeners = getOnceListeners();
        if (!DeviceUtils.isEmpty(listeners)) {
            for (OnceLocationListener listener : listeners) {
                if (listener != null) {
                    listener.onReceivedOnceLocation(getSourceType(), getOnceConfig(), location);
                }
            }
            listeners.clear();
            stopLocation();
        }
    }

    synchronized void handleContinuousLocation(YZJLocation location) {
        // Throttling is checked before validation, so a throttled fix is neither validated nor
        // passed to the watcher.
        if (isThrottled()) {
            Logger.d("YZJ_LBS", LocationHelper.getProviderName(getSourceType()) + ":持续定位的响应频率过快，已拦截.");
            return;
        }
        if (locationHolder != null) {
            int valid = locationHolder.checkLocation(location);
            boolean lowAccuracy = isLowAccuracyContinuous();
            boolean deem = valid == 1 || (lowAccuracy && valid == 4);
            if (!deem) {
                // A rejected continuous fix is reported as error -2; that path checks throttling
                // again and leaves the listeners registered.
                notifyContinuousError(-2, LocationHelper.describeValidity(valid, location));
                return;
            }
        }
        Map<String, ContinuousLocationListener> listeners = getContinuousListeners();
        // Tags go to the watcher before the listeners run, as in the error path.
        updateScheduledKeys(listeners);
        Collection<ContinuousLocationListener> values = listeners.values();
        if (!DeviceUtils.isEmpty(values)) {
            for (ContinuousLocationListener listener : values) {
                if (listener != null) {
                    listener.onReceivedContinuousLocation(getSourceType(), getContinuousConfig(), location);
                }
            }
        }
    }

    public void updateScheduledKeys(Map<String, ContinuousLocationListener> listeners) {
        if (scheduler != null) {
            scheduler.restartTags(listeners.keySet());
        }
    }

    @Override
    public void onRestartTimeout(String key) {
        // Takes the shared continuous lock; the nested requestContinuousLocation takes it again,
        // which Java's reentrant monitors allow on the same thread.
        synchronized(CONTINUOUS_LOCK) {
            if (!TextUtils.isEmpty(key)) {
                Logger.d("YZJ_LBS", "reset sdk for continuous loc timeout:" + key);
                Map<String, ContinuousLocationListener> listeners = getContinuousListeners();
                if (listeners.size() > 0 && listeners.containsKey(key)) {
                    ContinuousLocationListener remove = listeners.get(key);
                    if (remove != null) {
                        // Re-requesting under the same tag with the current continuous config
                        // restarts the client, resets the watcher and puts the same listener back
                        // under its tag.
                        requestContinuousLocation(key, getContinuousConfig(), remove);
                        Logger.d("YZJ_LBS", "requestContinuousLocation reset:" + key);
                    }
                }
            }
        }
    }

    public void removeContinuous(String tag) {
        synchronized(CONTINUOUS_LOCK) {
            // An empty or null tag removes nothing but still reaches the release check below.
            if (!TextUtils.isEmpty(tag)) {
                Map<String, ContinuousLocationListener> listeners = getContinuousListeners();
                if (TextUtils.equals(tag, "CLOSE_ALL")) {
                    // After clearing, CLOSE_ALL is not a key, so no single tag is passed to the
                    // watcher and the map is empty for the check below.
                    listeners.clear();
                }
                if (listeners.size() > 0 && listeners.containsKey(tag)) {
                    listeners.remove(tag);
                    // Only a tag that was actually present is handed to the watcher.
                    cancelScheduled(tag);
                }
            }
            // This runs inside the lock. Once no tag remains, the watcher is released and the
            // continuous client stopped, even when tag was empty or unknown.
            if (getContinuousListeners().size() <= 0) {
                releaseScheduler();
                stopContinuousLocation();
            }
        }
    }

    /*
     * Engine operations in the two forms the providers are written in. Baidu implements the
     * LocationEngine form (getSourceType, getSourceName, applyConfig, updateConfig), AMap and
     * Tencent the request form (getType, getVersion, requestOnceLocation, requestContinuousLocation);
     * each form defaults to the other, so a provider overrides one member of each pair.
     */

    @Override
    public int getSourceType() {
        return getType();
    }

    public int getType() {
        return getSourceType();
    }

    @Override
    public String getSourceName() {
        return getVersion();
    }

    public String getVersion() {
        return getSourceName();
    }

    @Override
    public void applyConfig(LocationConfig config) {
        requestOnceLocation(config);
    }

    public void requestOnceLocation(LocationConfig config) {
        applyConfig(config);
    }

    @Override
    public void updateConfig(LocationConfig config) {
        requestContinuousLocation(config);
    }

    public void requestContinuousLocation(LocationConfig config) {
        updateConfig(config);
    }

    @Override
    public void startLocating() {
        // Restarts a single fix with the stored once config, which is null before the first
        // request; Baidu's start replaces a null config with the default.
        applyConfig(getOnceConfig());
    }

    @Override
    public void stopLocating() {
        // Unlike stopLocation, stops both clients, and it leaves the listener collections as they
        // are.
        stopOnceLocation();
        stopContinuousLocation();
    }

    public abstract void stopOnceLocation();

    public abstract void stopContinuousLocation();

    /**
     * Store a config for providers written in the request form, with the same null-to-default rule
     * as the setters.
     */
    void applyOnceConfig(LocationConfig config) {
        setOnceConfig(config);
    }

    void applyContinuousConfig(LocationConfig config) {
        setContinuousConfig(config);
    }

    /**
     * Arms the restart watcher for the continuous config just applied.
     */
    void prepareContinuousLocation() {
        ensureScheduler();
    }

    /**
     * Same capping as resolveInterval, exposed for providers written in the request form.
     */
    int getContinuousInterval(LocationConfig config) {
        return resolveInterval(config);
    }

    /**
     * Accurate mode (position first, no address lookup) unless the config accepts low accuracy.
     */
    boolean isOnceAccurate() {
        return !isLowAccuracyOnce();
    }

    boolean isContinuousAccurate() {
        return !isLowAccuracyContinuous();
    }

    /**
     * With offline fixes allowed, a less trusted fix is accepted too.
     */
    boolean isOnceStrict() {
        return isOfflineOnce();
    }

    boolean isContinuousStrict() {
        return isOfflineContinuous();
    }

    /**
     * Entry points for providers written in the request form; they run the same validation and
     * fan-out as the handle methods.
     */
    void notifyOnceLocation(YZJLocation location) {
        handleOnceLocation(location);
    }

    void notifyContinuousLocation(YZJLocation location) {
        handleContinuousLocation(location);
    }
}
