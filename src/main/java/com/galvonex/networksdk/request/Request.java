package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.util.UserAgentUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * One call to the server, sent by NetworkClient. A subclass gives the address (constructor), the
 * parameters (getParams), extra headers (getHeaders, adding to super's) and turns the reply data
 * into its result (parse).
 * <p>
 * Replies: unless handleRawResultData() is true, the body is the server's envelope
 * {"success": bool, "errorCode": int, "error": text, "data": ...}; success hands the text of
 * "data" to parse, otherwise the request fails with a ServerException carrying errorCode,
 * error and the text of "data". With handleRawResultData() true the whole body goes to parse.
 * An HTTP status outside 2xx fails with a NetworkException whose code is the status.
 */
public abstract class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    private final int method;
    private final String url;
    private Response.ResponseCallback<T> callback;
    private String requestId = UUID.randomUUID().toString();
    private volatile boolean canceled;
    private volatile boolean delivered;

    public Request(int method, String url, Response.ResponseCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    /** A POST request. */
    public Request(String url, Response.ResponseCallback<T> callback) {
        this(POST, url, callback);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.ResponseCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(Response.ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public String getRequestId() {
        return requestId;
    }

    /** An empty id keeps the current one. */
    public void setRequestId(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            this.requestId = requestId;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    /** Marks the response as handed to the callback; true only the first time. */
    public synchronized boolean markDelivered() {
        if (delivered) {
            return false;
        }
        delivered = true;
        return true;
    }

    /**
     * The headers sent: the client's user agent, and the open token when needOpenTokenInHeader().
     * Subclasses add theirs to the map returned here.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String userAgent = UserAgentUtil.getUserAgent2();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        if (needOpenTokenInHeader()) {
            String token = NetworkTime.getInstance().getOpenToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put("openToken", token);
            }
        }
        return headers;
    }

    /** Form (POST) or query (GET) parameters; null or empty for none. */
    public Map<String, String> getParams() {
        return null;
    }

    protected boolean needOpenTokenInHeader() {
        return false;
    }

    /** True when parse gets the whole body instead of the envelope's data. */
    protected boolean handleRawResultData() {
        return false;
    }

    /** Turns the reply data into the result. */
    protected abstract T parse(String data) throws ParseException;

    /**
     * The HTTP URL with, for GET and DELETE, the parameters as query. NetworkClient has already
     * put the server's address in front of it.
     */
    public HttpUrl buildHttpUrl(HttpUrl resolved) {
        if (method != GET && method != DELETE) {
            return resolved;
        }
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return resolved;
        }
        HttpUrl.Builder builder = resolved.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    /** The body of POST and PUT: the parameters form-encoded. Null for GET and DELETE. */
    public RequestBody buildBody() throws NetworkException {
        if (method == GET || method == DELETE) {
            return null;
        }
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        return form.build();
    }

    /** Turns the HTTP reply into the response, by the rules in the class comment. */
    public Response parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.getStatusCode(),
                    "HTTP " + response.getStatusCode()));
        }
        String body = response.getBody();
        try {
            if (handleRawResultData()) {
                return Response.success(safeParse(body));
            }
            JSONObject envelope;
            try {
                envelope = new JSONObject(body);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            if (!envelope.optBoolean("success", false)) {
                String message = envelope.optString("error", null);
                if (TextUtils.isEmpty(message) || "null".equals(message)) {
                    message = envelope.optString("errorMsg", envelope.optString("message", ""));
                }
                return Response.error(new ServerException(envelope.optInt("errorCode", NetworkException.NO_CODE), message,
                        dataText(envelope.opt("data"))));
            }
            return Response.success(safeParse(dataText(envelope.opt("data"))));
        } catch (ParseException e) {
            return Response.error(e);
        }
    }

    private static String dataText(Object data) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        if (data instanceof JSONObject || data instanceof JSONArray) {
            return data.toString();
        }
        return String.valueOf(data);
    }

    /** parse, with any runtime failure of the subclass's parsing counted as a ParseException. */
    private T safeParse(String data) throws ParseException {
        try {
            return parse(data);
        } catch (ParseException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
