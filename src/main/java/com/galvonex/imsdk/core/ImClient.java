/*
 * Base for the process-wide IM client: static connection flags shared by all code, plus
 * per-instance context, app key and service handles; getInstance lazily makes a single YunIMMars
 * as the instance.
 */
package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.api.CacheApi;
import com.galvonex.imsdk.api.ChatService;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.core.impl.YunIMMars;

public abstract class ImClient implements YunIMApi {
    public static String namespace = "";
    public static boolean isConnected = false;
    public static boolean isRunning;
    protected static volatile ImClient instance;

    public void setForeground(boolean isactive) {}

    public Context context;

    public String appKey;

    public ChatService msgApi;
    public GroupService sessionApi;
    public FileApi fileApi;
    public CacheApi cacheApi;

    public boolean isLoggedIn;

    private static void initInstance() {
        synchronized (YunIMMars.class) {
            if (instance == null) {
                instance = new YunIMMars();
            }
        }
    }

    /**
     * Double-checked: the unlocked test skips locking once the instance is set, and initInstance
     * rechecks under a YunIMMars.class lock so racing first calls build one object; volatile
     * publishes it to all threads.
     */
    public static ImClient getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }
}
