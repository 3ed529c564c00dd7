package com.zennoria.meeting.sdk.basis.manager;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitOptions;

import java.lang.reflect.Constructor;

/**
 * The media engines this build carries, by the provider type the server names in a meeting's sdk
 * info (1: Agora), and the one place to create them.
 */
public class MeetingSdkManager {

    private static final String TAG = "MeetingSdkManager";

    public static final int PROVIDER_TYPE_AGORA = 1;

    private static volatile MeetingSdkManager instance;

    /**
     * Engine classes by provider type; a provider counts as supported when its class is present.
     */
    private final SparseArray<String> engineClasses = new SparseArray<>();

    private MeetingSdkManager() {
        engineClasses.put(PROVIDER_TYPE_AGORA, "com.zennoria.meeting.sdk.agora.AgoraMeetingEngine");
    }

    public static MeetingSdkManager getInstance() {
        if (instance == null) {
            synchronized (MeetingSdkManager.class) {
                if (instance == null) {
                    instance = new MeetingSdkManager();
                }
            }
        }
        return instance;
    }

    public boolean isProviderSupported(int providerType) {
        return loadEngineClass(providerType) != null;
    }

    /**
     * @return the supported provider types, comma separated (e.g. "1"), as requests send them
     */
    public String getSupport() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < engineClasses.size(); i++) {
            int providerType = engineClasses.keyAt(i);
            if (isProviderSupported(providerType)) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(providerType);
            }
        }
        return builder.toString();
    }

    public String getSupportType() {
        return getSupport();
    }

    /**
     * Creates and initialises the engine of {@code providerType}.
     *
     * @return the engine, or null when the provider is not supported
     */
    public BeautyManager createEngine(int providerType, InitOptions options) {
        Class<?> engineClass = loadEngineClass(providerType);
        if (engineClass == null) {
            Log.w(TAG, "createEngine: provider not supported " + providerType);
            return null;
        }
        // Subtitles share the recognised text over the signaling channel.
        if (options.enableRecognize) {
            options.enableSignaling = true;
        }
        if (TextUtils.isEmpty(options.signalingConfig)) {
            options.signalingConfig = options.appId;
        }
        try {
            Constructor<?> constructor = engineClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            BeautyManager engine = (BeautyManager) constructor.newInstance();
            engine.initEngine(options);
            return engine;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "createEngine: " + engineClass.getName(), e);
            return null;
        }
    }

    private Class<?> loadEngineClass(int providerType) {
        String className = engineClasses.get(providerType);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
