/*
 * Drives an IM connection through the MarsServiceProxy singleton and relays its events to one
 * ConnectionListener and one ImEventListener. init (directly or through init2) must run first: it
 * gives the proxy the context and the shared default account, and registers the command listener
 * and the session callback. clearConfig then opens a session unless one is connected or
 * connecting. The session callback moves connectType to Connected or Disonnected and notifies the
 * connection listener. Auth failures are turned into an "auth" command and pushed through the same
 * path as server commands. logout and resetConnection return the state to Disonnected, so a later
 * clearConfig can open a new session.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.api.ChatService;
import com.galvonex.imsdk.api.CacheApi;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.api.local.CacheServiceImpl;
import com.galvonex.imsdk.api.local.ChatServiceImpl;
import com.galvonex.imsdk.api.local.GroupServiceImpl;
import com.galvonex.imsdk.api.local.SyncServiceImpl;
import com.galvonex.imsdk.core.ClientConfig;
import com.galvonex.imsdk.core.ImClient;
import com.galvonex.imsdk.mars.remote.MarsCallback;
import com.galvonex.imsdk.mars.remote.MarsMessageListener;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsConnector;
import com.galvonex.imsdk.service.ImService2;
import com.galvonex.logging.Logger;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class YunIMMars extends ImClient {
    /**
     * Only Connected and Connecting stop clearConfig from opening another session.
     */
    enum ConnectType {
        Connecting, Connected, Disonnected
    }

    /**
     * 内置的一个默认的用户端，userId 随机生成
     */
    private static AppLogic.AccountInfo defaultAccount = new AppLogic.AccountInfo(
            (int) (new Random(System.currentTimeMillis() / 1000L).nextInt()), "anonymous");
    /**
     * Starts Disonnected so the first clearConfig opens a session.
     */
    private ConnectType connectType = ConnectType.Disonnected;
    /**
     * Lock shared by clearConfig and logout, so opening and closing a session do not interleave
     * their state changes.
     */
    private final Object object = new Object();
    private MarsServiceProxy marsService = MarsServiceProxy.getInstance();

    @Override
    public void init2(Context context, MarsConnector marsConnector) {
        this.init(context);
        this.marsService.setMarsConnector(marsConnector);
    }

    @Override
    public void setConfig(@NonNull ClientConfig clientConfig) {
    }

    @Override
    public void setService(ImService2 imService2) {
        this.marsService.setService(imService2);
    }

    @Override
    public void clearConfig(ClientConfig clientConfig) {
        Logger.log("yzj-im", "YunIMMars login, method start");
        // The check and the switch to Connecting happen under one lock. Two concurrent calls
        // therefore open at most one session, and the second sees Connecting and only logs.
        synchronized (object) {
            if ((connectType != ConnectType.Connected && connectType != ConnectType.Connecting)) {
                Logger.log("yzj-im", "YunIMMars login, do open session, set connType to connecting");
                this.appKey = clientConfig.getHost() + "/";
                connectType = ConnectType.Connecting;
                // openSession runs only after the proxy has received both the connector and the
                // config.
                this.marsService.setMarsConnector(clientConfig.getMarsService());
                this.marsService.setConfig(clientConfig);
                this.marsService.openSession();
            } else {
                Logger.log("yzj-im", "YunIMMars login, connType is " +
                        (connectType == null ? "" : connectType.name()) + ", do nothing, return");
            }
        }
    }

    private ConnectionListener connectionListener = null;

    @Override
    public void addListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public ChatService getMsgApi() {
        if (msgApi == null) {
            msgApi = new ChatServiceImpl(this);
        }
        return msgApi;
    }

    @Override
    public GroupService getSessionApi() {
        if (sessionApi == null) {
            sessionApi = new GroupServiceImpl(this);
        }
        return sessionApi;
    }

    @Override
    public FileApi getFileApi() {
        if (fileApi == null) {
            fileApi = new SyncServiceImpl(this);
        }
        return fileApi;
    }

    @Override
    public CacheApi getCacheApi() {
        if (cacheApi == null) {
            cacheApi = new CacheServiceImpl();
        }
        return cacheApi;
    }

    /**
     * Resets the proxy and marks the state Disonnected, so the next clearConfig opens again.
     */
    public void resetConnection() {
        this.marsService.reset();
        connectType = ConnectType.Disonnected;
    }

    @Override
    public void addCallback(final ImEventListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void cancelAll() {
    }

    /**
     * Must run before clearConfig, because it installs the listeners that update connectType. All
     * instances share the one static default account.
     */
    public void init(Context context) {
        this.marsService.setContext(context);
        this.marsService.accountInfo = defaultAccount;
        this.context = context;
        // cmdListener is registered with the proxy under key 3.
        marsService.addMessageListener(3, cmdListener);
        marsService.setCallback(sessionListener);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void setSyncEnabled(boolean enable) {
        if (enable) {
            this.logout();
        }
    }

    @Override
    public void setForeground(boolean isForeground) {
        if (this.marsService != null) {
            this.marsService.setForeground(isForeground);
        }
    }

    private MarsMessageListener cmdListener = new MarsMessageListener() {
        @Override
        public void onMessage(JSONObject jsonObject) {
            try {
                // Messages are dropped until addCallback supplies a listener. isCmdSupported
                // decides which cmd values it wants, and only those receive the full JSON text.
                if (messageListener == null) {
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                String cmd = jsonObject.optString("cmd");
                boolean needParse = messageListener.isCmdSupported(cmd);
                if (needParse) {
                    messageListener.onCmdReceived(cmd, jsonObject.toString());
                }
            } catch (Exception e) {
                // Any exception from the listener is caught and printed here, so it does not
                // propagate back to the proxy.
                e.printStackTrace();
            }
        }
    };

    private ImEventListener messageListener;
    private MarsCallback sessionListener = new MarsCallback() {
        @Override
        public int onOpenSession(int error, String errorMsg) {
            // The state is set before the listeners are told, so onConnected or onDisconnected
            // sees the new connectType. The method returns 0 in both branches.
            if (error == 0) { // 连接成功
                connectType = ConnectType.Connected;
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else { // 连接失败
                connectType = ConnectType.Disonnected;
                // Error code 2 is also forwarded as an auth command before the disconnect notice
                // goes out.
                if (error == 2) {
                    handleAuthError(errorMsg);
                }
                if (connectionListener != null) {
                    try {
                        connectionListener.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return 0;
        }

        @Override
        public void onNotify(int conversationId, int type) {
            if (connectionListener != null) {
                try {
                    connectionListener.onNotify(conversationId, type);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Clears the connector and config after closing, so reconnecting needs a clearConfig whose
     * ClientConfig carries a connector.
     */
    public void logout() {
        synchronized (object) {
            connectType = ConnectType.Disonnected;
            marsService.closeSession();
            marsService.setMarsConnector((MarsConnector) null);
            marsService.setConfig(null);
        }
    }

    /**
     * Uses errorMsg as the command if it parses as JSON; otherwise it builds a fallback with
     * success false and errorCode 2. In both cases cmd is set to "auth", overwriting any cmd
     * already there. The result reaches messageListener only if that listener reports auth as
     * supported.
     */
    private void handleAuthError(String errorMsg) {
        JSONObject res = null;
        try {
            res = new JSONObject(errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            res = new JSONObject();
            try {
                res.put("success", false);
                res.put("errorCode", 2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            res.put("cmd", "auth");
            cmdListener.onMessage(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
