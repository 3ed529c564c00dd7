package com.melvenix.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The older screens' request engine: packets put to its engine manager run side by side on a small
 * pool, and each one's outcome comes back on the main thread unless it was cancelled first.
 */
public final class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final ConcurrentEngineManager concurrentEngineManager = new ConcurrentEngineManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public ConcurrentEngineManager getConcurrentEngineManager() {
        return concurrentEngineManager;
    }

    public static final class ConcurrentEngineManager {

        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        private final ExecutorService pool = Executors.newFixedThreadPool(4);
        private final Handler main = new Handler(Looper.getMainLooper());
        private final AtomicInteger ids = new AtomicInteger();
        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

        /** Sends the packet; the returned id names it to cancelById and to the callback. */
        public <T extends GJHttpBasePacket> int putHttpEngine(final GJHttpBasePacket packet, Context context,
                                                              final GJHttpCallBack<T> callback) {
            return putHttpEngine(packet, context, callback, null, null);
        }

        /**
         * Sends the packet; a download packet's progress goes to progressListener (on the main
         * thread, with tag as its object).
         */
        @SuppressWarnings("unchecked")
        public <T extends GJHttpBasePacket> int putHttpEngine(final GJHttpBasePacket packet, Context context,
                                                              final GJHttpCallBack<T> callback,
                                                              final UtilClass.GJHttpProgressListener progressListener,
                                                              final Object tag) {
            final int id = ids.incrementAndGet();
            if (progressListener != null && packet instanceof HttpClientKDOutSideDowmLoadPacket) {
                ((HttpClientKDOutSideDowmLoadPacket) packet).setTransferListener((hasPass, sum) -> main.post(() -> {
                    if (running.containsKey(id)) {
                        progressListener.transferred(id, tag, packet, hasPass, sum);
                    }
                }));
            }
            running.put(id, pool.submit(new Runnable() {
                @Override
                public void run() {
                    AbsException failure = send(packet);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (running.remove(id) == null || callback == null) {
                                return;
                            }
                            if (failure == null) {
                                callback.onSuccess(id, (T) packet);
                            } else {
                                callback.onFail(id, (T) packet, failure);
                            }
                        }
                    });
                }
            }));
            return id;
        }

        /** The request's callback is not called any more; a running one is interrupted if asked. */
        public void cancelById(int id, boolean interrupt) {
            Future<?> future = running.remove(id);
            if (future != null) {
                future.cancel(interrupt);
            }
        }

        private AbsException send(GJHttpBasePacket packet) {
            try (Response response = client.newCall(packet.buildRequest()).execute()) {
                if (!response.isSuccessful()) {
                    return new AbsException("HTTP " + response.code(), response.code());
                }
                packet.readResponse(response);
                if (packet.mJsonObject != null && !packet.mJsonObject.optBoolean("success", true)) {
                    return new AbsException(packet.mJsonObject.optString("error"),
                            packet.mJsonObject.optInt("errorCode"));
                }
                return null;
            } catch (IOException | JSONException | IllegalArgumentException e) {
                return new AbsException(String.valueOf(e.getMessage()), e);
            }
        }
    }
}
