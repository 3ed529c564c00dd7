package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.context.AppContextHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The JS actions that modules add to the bridge: native apis (ActivityOperation classes) and
 * dynamic apis (BaseOperation classes), read once from the modules the manifest names. The native
 * apis also hold the bridge's own actions: those the app's JS bridge service ("JsBridgeUtil")
 * makes an operation for (for the screen in front, as the bridge does for its page).
 */
public class JsApiRegistry {

    public static final String MODULE_VALUE = "IJsBridgeModule";

    private static volatile JsApiRegistry instance;

    private final Map<String, Class<? extends ActivityOperation>> nativeApis = new HashMap<String, Class<? extends ActivityOperation>>() {
        @Override
        public boolean containsKey(Object action) {
            IJsBridgeService service = (IJsBridgeService) ServiceHub.getInstance().getService("JsBridgeUtil");
            Activity front = AppContextHolder.getCurrentActivity();
            return super.containsKey(action) || service != null && front != null && action instanceof String
                    && service.createOperation(front, (String) action) != null;
        }
    };
    private final Map<String, Class<? extends BaseOperation>> dynamicApis = new HashMap<>();

    private JsApiRegistry(Context context) {
        for (IJsBridgeModule module : loadModules(context)) {
            module.applyOptions(context);
            module.registerBaseJsOperation(nativeApis);
            module.registerBaseOperation(dynamicApis);
        }
    }

    public static JsApiRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (JsApiRegistry.class) {
                if (instance == null) {
                    instance = new JsApiRegistry(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static java.util.List<IJsBridgeModule> loadModules(Context context) {
        java.util.List<IJsBridgeModule> modules = new java.util.ArrayList<>();
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return modules;
        }
        if (metaData == null) {
            return modules;
        }
        for (String key : metaData.keySet()) {
            if (!MODULE_VALUE.equals(String.valueOf(metaData.get(key)))) {
                continue;
            }
            try {
                Object module = Class.forName(key).getDeclaredConstructor().newInstance();
                if (module instanceof IJsBridgeModule) {
                    modules.add((IJsBridgeModule) module);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to load JS bridge module " + key, e);
            }
        }
        return modules;
    }

    public Map<String, Class<? extends ActivityOperation>> getNativeApis() {
        return Collections.unmodifiableMap(nativeApis);
    }

    public Map<String, Class<? extends BaseOperation>> getDynamicApis() {
        return Collections.unmodifiableMap(dynamicApis);
    }

    /** The module class for a JS action, or null when no module adds it. */
    public Class<? extends ActivityOperation> getOperationClass(String action) {
        Class<? extends ActivityOperation> cls = nativeApis.get(action);
        return cls != null ? cls : dynamicApis.get(action);
    }
}
