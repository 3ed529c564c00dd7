package com.galvonex.imsdk.network;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import com.galvonex.networksdk.network.NetworkClient;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON over HTTP to the IM server. Every call posts a JSON body to host + "/im/" + path (on the
 * configured server, as the app's other requests: NetworkClient.resolveUrl) and reads the
 * envelope {"success":bool,"errorCode":int,"error":String,"data":...}.
 */
public class ImHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The poll is held open by the server for up to POLL_SECONDS; reads wait a little longer. */
    public static final int POLL_SECONDS = 25;

    private final OkHttpClient client;
    private final OkHttpClient pollClient;

    public ImHttp() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        pollClient = client.newBuilder()
                .readTimeout(POLL_SECONDS + 10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Outcome of one call: the envelope when the server answered, or the failure.
     */
    public static class Result {
        public boolean success;
        public int httpCode;
        public int errorCode;
        public String error;
        public Object data;
        public String body;
        /** No answer in time. */
        public boolean timeout;

        public JSONObject dataObject() {
            return data instanceof JSONObject ? (JSONObject) data : null;
        }
    }

    public Result post(String host, String path, JSONObject body, String openToken, String userAgent) {
        return execute(client, host, path, body, openToken, userAgent);
    }

    public Result poll(String host, JSONObject body, String openToken, String userAgent) {
        return execute(pollClient, host, "session/poll", body, openToken, userAgent);
    }

    /**
     * Cancels every call in flight except the poll.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    public void cancelPoll() {
        pollClient.dispatcher().cancelAll();
    }

    private Result execute(OkHttpClient http, String host, String path, JSONObject body,
                           String openToken, String userAgent) {
        Result result = new Result();
        if (host == null || host.length() == 0) {
            result.error = "no host";
            return result;
        }
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        Request.Builder builder = new Request.Builder()
                .url(NetworkClient.resolveUrl(base + "/im/" + path))
                .post(RequestBody.create(JSON, body == null ? "{}" : body.toString()));
        if (openToken != null) {
            builder.header("openToken", openToken);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        Call call = http.newCall(builder.build());
        try (Response response = call.execute()) {
            result.httpCode = response.code();
            ResponseBody responseBody = response.body();
            result.body = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                result.errorCode = response.code() == 401 ? 2 : response.code();
                result.error = result.body;
                return result;
            }
            JSONObject json = new JSONObject(result.body);
            result.success = json.optBoolean("success");
            result.errorCode = json.optInt("errorCode");
            result.error = json.isNull("error") ? null : json.optString("error");
            result.data = json.opt("data");
        } catch (InterruptedIOException e) {
            result.timeout = !call.isCanceled();
            result.error = e.getMessage();
        } catch (IOException | JSONException e) {
            result.error = e.getMessage();
        }
        return result;
    }
}
