package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.util.Log;

import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.api.MessageService;
import com.galvonex.imsdk.api.QueryService;
import com.galvonex.imsdk.api.SendService;
import com.galvonex.imsdk.core.ClientConfig;
import com.galvonex.imsdk.core.IMConfig;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.mars.remote.MarsCallback;
import com.galvonex.imsdk.mars.remote.MarsMessageListener;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.network.service.HttpGroupService;
import com.galvonex.imsdk.network.service.HttpMessageService;
import com.galvonex.imsdk.network.service.HttpSendService;
import com.galvonex.imsdk.network.service.LongLinkQueryService;
import com.galvonex.imsdk.service.ServiceStateListener;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK over the HTTP long link of MarsServiceProxy. Pushed commands go to the push listener;
 * a lost link asks the app to connect again (service step 0), an expired session asks for a new
 * login (step 2), and a closed session voids running fetches (step 1). Failed opens are retried
 * by the app; each retry waits a little longer, up to MAX_RETRY_DELAY_MS.
 */
public class YunIMImpl extends YunIM implements MarsCallback {
    private static final String TAG = "YunIMImpl";
    static final long MAX_RETRY_DELAY_MS = 30000;

    private final MarsServiceProxy link = MarsServiceProxy.getInstance();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private volatile ImEventListener pushListener;
    private volatile ConnectionListener connectionListener;
    private volatile ServiceStateListener serviceStateListener;
    private volatile boolean debug;
    private volatile int failedOpens;
    private GroupService groupService;
    private MessageService messageService;
    private SendService sendService;
    private QueryService queryService;

    public YunIMImpl() {
        link.setCallback(this);
        link.addMessageListener(MarsServiceProxy.TYPE_CMD, new MarsMessageListener() {
            @Override
            public void onMessage(JSONObject message) {
                ImEventListener listener = pushListener;
                String cmd = message.optString("cmd");
                if (debug) {
                    Log.d(TAG, "push " + message);
                }
                if (listener != null && listener.isCmdSupported(cmd)) {
                    listener.onCmdReceived(cmd, message.toString());
                }
            }
        });
    }

    @Override
    public void init(Context context, MarsServiceProfile profile) {
        link.setContext(context);
        link.setMarsConnector(profile);
    }

    @Override
    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setPushListener(ImEventListener listener) {
        this.pushListener = listener;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void setServiceStateListener(ServiceStateListener listener) {
        this.serviceStateListener = listener;
    }

    @Override
    public void connect(IMConfig config) {
        // Another account's (or server's) session does not wait out the failed opens of the one before.
        if (link.getConfig() != null && !sameAccount(link.getConfig(), config)) {
            failedOpens = 0;
        }
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setHost(config.getHost());
        clientConfig.setOpenToken(config.getOpenToken());
        clientConfig.setUserAgent(config.getUserAgent());
        link.setConfig(clientConfig);
        if (config.getMarsProfile() != null) {
            link.setMarsConnector(config.getMarsProfile());
        }
    }

    @Override
    public void login(IMConfig config) {
        if (link.getConfig() == null || !sameAccount(link.getConfig(), config)) {
            link.reset();
            connect(config);
        }
        if (link.isLongLinkConnected() || link.isConnecting()) {
            return;
        }
        final int attempt = failedOpens;
        if (attempt == 0) {
            link.openSession();
            return;
        }
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onRetry(attempt);
        }
        final long delay = Math.min(MAX_RETRY_DELAY_MS, 1000L << Math.min(attempt, 5));
        // A retry of a link that was opened, closed or reset since is dropped.
        final int generation = link.getGeneration();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                if (link.getGeneration() == generation) {
                    link.openSession();
                }
            }
        });
    }

    private static boolean sameAccount(ClientConfig current, IMConfig config) {
        return equals(current.getHost(), config.getHost()) && equals(current.getOpenToken(), config.getOpenToken());
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public void setForeground(boolean foreground) {
        link.setForeground(foreground);
    }

    @Override
    public synchronized GroupService getGroupService() {
        if (groupService == null) {
            groupService = new HttpGroupService(link, executor);
        }
        return groupService;
    }

    @Override
    public synchronized MessageService getMessageService() {
        if (messageService == null) {
            messageService = new HttpMessageService(link, executor);
        }
        return messageService;
    }

    @Override
    public synchronized SendService getSendService() {
        if (sendService == null) {
            sendService = new HttpSendService(link, executor);
        }
        return sendService;
    }

    @Override
    public synchronized QueryService getQueryService() {
        if (queryService == null) {
            queryService = new LongLinkQueryService(link, executor, this);
        }
        return queryService;
    }

    @Override
    public void cancelAll() {
        link.getHttp().cancelAll();
    }

    @Override
    public void disconnect(boolean logout) {
        if (logout) {
            link.closeSession();
            link.setConfig(null);
        } else {
            link.reset();
        }
        failedOpens = 0;
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onDisconnected();
        }
        stateChanged(1);
    }

    @Override
    public int onOpenSession(int error, String errorMsg) {
        ConnectionListener listener = connectionListener;
        if (error == 0) {
            failedOpens = 0;
            if (listener != null) {
                listener.onConnected();
            }
            return 0;
        }
        failedOpens++;
        if (debug) {
            Log.d(TAG, "open session failed " + error + " " + errorMsg);
        }
        if (listener != null) {
            listener.onConnectFailed();
        }
        // A refused token needs a new login; other failures are retried as a lost link.
        stateChanged(error == 2 ? 2 : 0);
        return 0;
    }

    @Override
    public void onNotify(int conversationId, int type) {
        ConnectionListener listener = connectionListener;
        if (type == NOTIFY_TIMEOUT) {
            if (listener != null) {
                // The open itself timed out (-1000) or a query did (0).
                listener.onError(-1000, link.isLongLinkConnected() ? 0 : -1000);
            }
            return;
        }
        if (listener != null) {
            listener.onDisconnected();
        }
        stateChanged(type == NOTIFY_SESSION_EXPIRED ? 2 : 0);
    }

    private void stateChanged(int step) {
        ServiceStateListener listener = serviceStateListener;
        if (listener != null) {
            listener.onStateChanged(step);
        }
    }
}
