package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.api.MessageService;
import com.galvonex.imsdk.api.QueryService;
import com.galvonex.imsdk.api.SendService;
import com.galvonex.imsdk.core.impl.YunIMImpl;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.service.ServiceStateListener;

/**
 * The IM SDK: one connection to the IM server per process, its listeners and its services.
 * connect() takes the settings, login() opens the session with them.
 */
public abstract class YunIM {
    /** Set by the app once the SDK is in use. */
    public static volatile boolean enabled;

    private static volatile YunIM instance;

    public static YunIM getInstance() {
        if (instance == null) {
            synchronized (YunIM.class) {
                if (instance == null) {
                    instance = new YunIMImpl();
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context, MarsServiceProfile profile);

    public abstract void setDebugMode(boolean debug);

    public abstract void setPushListener(ImEventListener listener);

    public abstract void setConnectionListener(ConnectionListener listener);

    public abstract void setServiceStateListener(ServiceStateListener listener);

    public abstract void connect(IMConfig config);

    public abstract void login(IMConfig config);

    public abstract void setForeground(boolean foreground);

    public abstract GroupService getGroupService();

    public abstract MessageService getMessageService();

    public abstract SendService getSendService();

    public abstract QueryService getQueryService();

    /**
     * Cancels the calls in flight; the session stays open.
     */
    public abstract void cancelAll();

    /**
     * Closes the session; logout also tells the server.
     */
    public abstract void disconnect(boolean logout);
}
