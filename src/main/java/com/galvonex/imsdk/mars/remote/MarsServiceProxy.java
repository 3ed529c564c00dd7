package com.galvonex.imsdk.mars.remote;

import android.content.Context;
import android.util.SparseArray;

import com.galvonex.imsdk.core.ClientConfig;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.network.ImHttp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The long link to the IM server. A session is opened with the config's open token; while it is
 * open a poll is held at the server, which answers as soon as it has messages for the session.
 * Each message is a JSON object; its "type" (default 3, a command) picks the listener.
 * Polling mode is the fallback the client switches to when the link does not answer in time.
 */
public class MarsServiceProxy {
    /** Messages of this type are pushed commands. */
    public static final int TYPE_CMD = 3;

    private static volatile MarsServiceProxy instance;

    public static MarsServiceProxy getInstance() {
        if (instance == null) {
            synchronized (MarsServiceProxy.class) {
                if (instance == null) {
                    instance = new MarsServiceProxy();
                }
            }
        }
        return instance;
    }

    /** Account the session runs for; kept as the connector passes it. */
    public Object accountInfo;

    private final ImHttp http = new ImHttp();
    private final ExecutorService linkExecutor = Executors.newSingleThreadExecutor();
    private final SparseArray<MarsMessageListener> listeners = new SparseArray<>();
    /** Counts sessions, so a poll of a closed session stops instead of reporting. */
    private final AtomicInteger generation = new AtomicInteger();
    private Context context;
    private MarsServiceProfile connector;
    private ClientConfig config;
    private MarsCallback callback;
    private volatile String sessionId;
    private volatile boolean connecting;
    private volatile boolean longLinkConnected;
    private volatile boolean pollingMode;
    private volatile boolean foreground = true;

    MarsServiceProxy() {
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setMarsConnector(MarsServiceProfile connector) {
        this.connector = connector;
    }

    public void setConfig(ClientConfig config) {
        this.config = config;
    }

    public ClientConfig getConfig() {
        return config;
    }

    public void setCallback(MarsCallback callback) {
        this.callback = callback;
    }

    public void addMessageListener(int type, MarsMessageListener listener) {
        synchronized (listeners) {
            listeners.put(type, listener);
        }
    }

    public ImHttp getHttp() {
        return http;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isLongLinkConnected() {
        return longLinkConnected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isPollingMode() {
        return pollingMode;
    }

    public void setPollingMode(boolean pollingMode) {
        this.pollingMode = pollingMode;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        // Coming back to the foreground with a lost link opens it again.
        if (foreground && !longLinkConnected && !connecting && config != null) {
            openSession();
        }
    }

    /**
     * Opens the session on the link thread; the callback gets the outcome. Does nothing while a
     * session is open or opening.
     */
    public void openSession() {
        synchronized (this) {
            if (connecting || longLinkConnected) {
                return;
            }
            connecting = true;
        }
        final int gen = generation.incrementAndGet();
        linkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doOpen(gen);
            }
        });
    }

    private void doOpen(int gen) {
        ClientConfig cfg = config;
        JSONObject body = new JSONObject();
        try {
            body.put("openToken", cfg == null ? null : cfg.getOpenToken());
            body.put("clientId", connector == null ? null : connector.getClientId());
            body.put("foreground", foreground);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImHttp.Result result = http.post(cfg == null ? null : cfg.getHost(), "session/open", body,
                cfg == null ? null : cfg.getOpenToken(), cfg == null ? null : cfg.getUserAgent());
        if (gen != generation.get()) {
            return;
        }
        JSONObject data = result.dataObject();
        if (result.success && data != null && data.optString("sessionId").length() > 0) {
            sessionId = data.optString("sessionId");
            if (cfg != null) {
                cfg.setSessionId(sessionId);
            }
            longLinkConnected = true;
            connecting = false;
            pollingMode = false;
            notifyOpen(0, null);
            startPolling(gen);
        } else {
            connecting = false;
            longLinkConnected = false;
            if (result.timeout) {
                notify(MarsCallback.NOTIFY_TIMEOUT);
            }
            notifyOpen(result.errorCode == 2 ? 2 : 1, result.errorCode == 2 ? result.body : result.error);
        }
    }

    private void startPolling(final int gen) {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                pollLoop(gen);
            }
        }, "im-long-link");
        poller.setDaemon(true);
        poller.start();
    }

    private void pollLoop(int gen) {
        while (gen == generation.get() && longLinkConnected) {
            ClientConfig cfg = config;
            JSONObject body = new JSONObject();
            try {
                body.put("sessionId", sessionId);
                body.put("timeout", ImHttp.POLL_SECONDS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImHttp.Result result = http.poll(cfg == null ? null : cfg.getHost(), body,
                    cfg == null ? null : cfg.getOpenToken(), cfg == null ? null : cfg.getUserAgent());
            if (gen != generation.get()) {
                return;
            }
            if (result.success) {
                dispatch(result.data);
                continue;
            }
            longLinkConnected = false;
            sessionId = null;
            // An unknown session (errorCode 2) needs a new login; anything else is a lost link.
            notify(result.errorCode == 2 ? MarsCallback.NOTIFY_SESSION_EXPIRED : MarsCallback.NOTIFY_LINK_LOST);
            return;
        }
    }

    /**
     * Hands every message of the array (or the single object) to the listener of its type.
     */
    public void dispatch(Object data) {
        if (data instanceof JSONObject) {
            deliver((JSONObject) data);
        } else if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject message = array.optJSONObject(i);
                if (message != null) {
                    deliver(message);
                }
            }
        }
    }

    private void deliver(JSONObject message) {
        MarsMessageListener listener;
        synchronized (listeners) {
            listener = listeners.get(message.optInt("type", TYPE_CMD));
        }
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Closes the session at the server and stops the poll.
     */
    public void closeSession() {
        final String closing = sessionId;
        final ClientConfig cfg = config;
        stop();
        if (closing == null || cfg == null) {
            return;
        }
        linkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("sessionId", closing);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                http.post(cfg.getHost(), "session/close", body, cfg.getOpenToken(), cfg.getUserAgent());
            }
        });
    }

    /** Changes with each open, close and reset of the link. */
    public int getGeneration() {
        return generation.get();
    }

    /**
     * Drops the session without telling the server; the next openSession starts a new one.
     */
    public void reset() {
        stop();
    }

    private void stop() {
        generation.incrementAndGet();
        longLinkConnected = false;
        connecting = false;
        sessionId = null;
        http.cancelPoll();
    }

    /**
     * Tells the app how receiving of one kind of data goes (see ReceivingStatusChangeEvent).
     */
    public void notifyReceivingStatus(int which, int code, String errorMsg, String requestId, String extra) {
        EventBus.getDefault().post(new ReceivingStatusChangeEvent(which, code, errorMsg, requestId, extra));
    }

    /**
     * A command handler's report on the command it got: the same status event as
     * notifyReceivingStatus.
     */
    public void reportCmdStatus(int which, int code, String errorMsg, String requestId, String extra) {
        notifyReceivingStatus(which, code, errorMsg, requestId, extra);
    }

    private void notifyOpen(int error, String errorMsg) {
        MarsCallback cb = callback;
        if (cb != null) {
            cb.onOpenSession(error, errorMsg);
        }
    }

    private void notify(int type) {
        MarsCallback cb = callback;
        if (cb != null) {
            cb.onNotify(0, type);
        }
    }
}
