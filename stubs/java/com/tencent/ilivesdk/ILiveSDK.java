// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.ILiveSDK, served by no registry): the
// SDK's set-up and its event handlers. It reaches no server.
package com.tencent.ilivesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.adapter.ContextEngine;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import java.util.ArrayList;
import java.util.List;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ILiveEventHandler> eventHandlers = new ArrayList<>();
    private final ContextEngine contextEngine = new ContextEngine();
    private Context appContext;
    private int appId;
    private CommonConstants.E_ChannelMode channelMode = CommonConstants.E_ChannelMode.E_ChannelIMSDK;

    public static ILiveSDK getInstance() {
        return instance;
    }

    public void initSdk(Context context, int appId) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        this.channelMode = mode;
    }

    public void addEventHandler(ILiveEventHandler eventHandler) {
        if (eventHandler != null && !eventHandlers.contains(eventHandler)) {
            eventHandlers.add(eventHandler);
        }
    }

    public void clearEventHandler() {
        eventHandlers.clear();
    }

    public List<ILiveEventHandler> getEventHandlers() {
        return new ArrayList<>(eventHandlers);
    }

    public ContextEngine getContextEngine() {
        return contextEngine;
    }

    /** Runs a callback on the main thread, where the SDK delivers them. */
    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }
}
