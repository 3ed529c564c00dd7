package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.NetworkTime;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.networksdk.exception.TimeoutException;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.util.NetworkEventListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends requests over HTTP (OkHttp) to the server EnvConfig names: a relative URL is put after
 * the server address, and an absolute one has its scheme, host and port replaced by it, so every
 * request reaches the configured server whatever host its class was written with.
 * <p>
 * Ways to send: asynchronously (enqueue and its other names: send, sendRequest, post, submit,
 * sendAsync), the callback then running on the main thread; synchronously (performRequest,
 * performSync, executeSync, sendSync, and execute off the main thread), returning the response
 * and also handing it to the callback; or as an Observable (rxRequest, rxExecute, observe,
 * sendObservable, sendRxRequest) that sends on subscription on the io scheduler. A response is
 * handed to a request's callback once at most; a cancelled request gets a CanceledException.
 */
public class NetworkClient {

    private static volatile NetworkClient instance;

    private final OkHttpClient httpClient;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "network-client");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Request<?>> running = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /** The token whose ended session already sent the app back to the login. */
    private static String kickedOutToken;

    private NetworkClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // The event log reads the runtime service on every event, so it is used only when there is one.
        if (ServiceHub.getInstance().getService("runtime") != null) {
            builder.eventListenerFactory(NetworkEventListener.createFactory());
        }
        httpClient = builder.build();
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ address

    /** The URL a request is sent to, on the configured server (see the class comment). */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl server = HttpUrl.get(EnvConfig.getServerUrl() + "/");
        if (url == null || url.isEmpty()) {
            return server;
        }
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute == null) {
            String path = url.startsWith("/") ? url.substring(1) : url;
            return HttpUrl.get(server + path);
        }
        return absolute.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
    }

    // ------------------------------------------------------------------ asynchronous

    /** Sends in the background; the callback runs on the main thread. Returns the request id. */
    public <T> String enqueue(final Request<T> request) {
        return enqueue(request, true);
    }

    private <T> String enqueue(final Request<T> request, final boolean callbackOnMainThread) {
        running.put(request.getRequestId(), request);
        executor.execute(() -> {
            Response<T> response = perform(request);
            handleResponse(request, response, callbackOnMainThread);
        });
        return request.getRequestId();
    }

    public <T> String send(Request<T> request) {
        return enqueue(request);
    }

    /** callbackOnMainThread false lets the callback run on the sending thread. */
    public <T> String send(boolean callbackOnMainThread, Request<T> request) {
        return enqueue(request, callbackOnMainThread);
    }

    public <T> String sendAsync(boolean callbackOnMainThread, Request<T> request) {
        return enqueue(request, callbackOnMainThread);
    }

    public <T> String sendRequest(Request<T> request) {
        return enqueue(request);
    }

    public <T> String post(Request<T> request) {
        return enqueue(request);
    }

    public <T> String submit(Request<T> request) {
        return enqueue(request);
    }

    // ------------------------------------------------------------------ synchronous

    /**
     * Off the main thread: sends now and returns the response (also handed to the callback, on
     * the main thread). On the main thread, where blocking is not allowed, it sends in the
     * background like enqueue and returns null.
     */
    public <T> Response<T> execute(Request<T> request) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            enqueue(request);
            return null;
        }
        return performSync(request);
    }

    /** Sends now on this thread and returns the response (also handed to the callback). */
    public <T> Response<T> performSync(Request<T> request) {
        running.put(request.getRequestId(), request);
        Response<T> response = perform(request);
        handleResponse(request, response, true);
        return response;
    }

    public <T> Response<T> performRequest(Request<T> request) {
        return performSync(request);
    }

    public <T> Response<T> executeSync(Request<T> request) {
        return performSync(request);
    }

    public <T> Response<T> sendSync(Request<T> request) {
        return performSync(request);
    }

    // ------------------------------------------------------------------ Rx

    /** Sends when subscribed, on the io scheduler, and emits the response. */
    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        return Observable.fromCallable(() -> performSync(request)).subscribeOn(Schedulers.io());
    }

    public <T> Observable<Response<T>> rxExecute(Request<T> request) {
        return rxRequest(request);
    }

    public <T> Observable<Response<T>> observe(Request<T> request) {
        return rxRequest(request);
    }

    public <T> Observable<Response<T>> sendObservable(Request<T> request) {
        return rxRequest(request);
    }

    public <T> Observable<Response<T>> sendRxRequest(Request<T> request) {
        return rxRequest(request);
    }

    // ------------------------------------------------------------------ cancel

    /** Cancels the request of that id: its call stops and its callback gets a CanceledException. */
    public void cancel(String requestId) {
        if (requestId == null) {
            return;
        }
        Request<?> request = running.get(requestId);
        if (request != null) {
            request.cancel();
        }
        Call call = calls.get(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    public void cancelRequest(String requestId) {
        cancel(requestId);
    }

    public void cancelRequest(Request<?> request) {
        if (request != null) {
            request.cancel();
            cancel(request.getRequestId());
        }
    }

    // ------------------------------------------------------------------ delivery

    /** Hands the response to the request's callback on this thread (once at most). */
    public static <T> void handleResponse(Request<T> request, Response<T> response) {
        deliver(request, response);
    }

    /** As handleResponse, on the main thread when onMainThread is true. */
    public static <T> void handleResponse(final Request<T> request, final Response<T> response, boolean onMainThread) {
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            getInstance().mainHandler.post(() -> deliver(request, response));
        } else {
            deliver(request, response);
        }
    }

    private static <T> void deliver(Request<T> request, Response<T> response) {
        if (request == null || response == null) {
            return;
        }
        Response.ResponseCallback<T> callback = request.getCallback();
        if (callback != null && request.markDelivered()) {
            callback.deliver(response);
        }
    }

    // ------------------------------------------------------------------ the exchange

    @SuppressWarnings("unchecked")
    private <T> Response<T> perform(Request<T> request) {
        String id = request.getRequestId();
        try {
            if (request.isCanceled()) {
                return Response.error(new CanceledException());
            }
            okhttp3.Request httpRequest = buildHttpRequest(request);
            Call call = httpClient.newCall(httpRequest);
            calls.put(id, call);
            if (request.isCanceled()) {
                call.cancel();
            }
            NetworkResponse networkResponse;
            try (okhttp3.Response httpResponse = call.execute()) {
                Map<String, String> headers = new HashMap<>();
                Headers h = httpResponse.headers();
                for (int i = 0; i < h.size(); i++) {
                    headers.put(h.name(i), h.value(i));
                }
                ResponseBody body = httpResponse.body();
                networkResponse = new NetworkResponse(httpResponse.code(), headers, body == null ? null : body.bytes());
            }
            if (request.isCanceled()) {
                return Response.error(new CanceledException());
            }
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response != null) {
                kickOutIfSessionEnded(request, response.getError());
            }
            return response == null ? Response.<T>error(new NetworkException("No response")) : response;
        } catch (NetworkException e) {
            return Response.error(e);
        } catch (IOException e) {
            return Response.error(toNetworkException(request, e));
        } catch (IllegalArgumentException e) {
            return Response.error(new NetworkException("Bad request: " + e.getMessage(), e));
        } finally {
            calls.remove(id);
            running.remove(id);
        }
    }

    /**
     * A reply that the session's token is no longer valid, to a request that bore the app's token,
     * sends the app back to the login with the server's message (ActivityNavigator.openHomeKickOut),
     * once for that token.
     */
    private static void kickOutIfSessionEnded(Request<?> request, NetworkException error) {
        if (error instanceof ServerException) {
            kickOutIfSessionEnded(request.getHeaders().get("openToken"), error.getErrorCode(), error.getErrorMessage());
        }
    }

    /** The same for a reply to a request that bore sentToken on another path (the older one, NetClient). */
    public static void kickOutIfSessionEnded(String sentToken, int errorCode, String message) {
        String token = NetworkTime.getInstance().getOpenToken();
        if (errorCode != ExceptionCodeMessage.ERR_CODE_SESSION_ENDED || token == null || token.isEmpty() || !token.equals(sentToken)) {
            return;
        }
        synchronized (NetworkClient.class) {
            if (token.equals(kickedOutToken)) {
                return;
            }
            kickedOutToken = token;
        }
        getInstance().mainHandler.post(() -> ActivityNavigator.openHomeKickOut(MelvenixApplication.getContext(), message, false));
    }

    private static NetworkException toNetworkException(Request<?> request, IOException e) {
        if (request.isCanceled()) {
            return new CanceledException();
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutException(e);
        }
        if (e instanceof InterruptedIOException) {
            return new CanceledException();
        }
        return new ConnectionException(e);
    }

    private static okhttp3.Request buildHttpRequest(Request<?> request) throws NetworkException {
        HttpUrl url = request.buildHttpUrl(resolveUrl(request.getUrl()));
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(request.getRequestId());
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        RequestBody body = request.buildBody();
        switch (request.getMethod()) {
            case Request.GET:
                builder.get();
                break;
            case Request.PUT:
                builder.put(body == null ? RequestBody.create(null, new byte[0]) : body);
                break;
            case Request.DELETE:
                builder.delete();
                break;
            default:
                builder.post(body == null ? RequestBody.create(null, new byte[0]) : body);
                break;
        }
        return builder.build();
    }
}
