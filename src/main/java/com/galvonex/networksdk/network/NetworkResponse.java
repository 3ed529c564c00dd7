package com.galvonex.networksdk.network;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The raw HTTP reply handed to Request.parseNetworkResponse: status, headers and body bytes.
 */
public class NetworkResponse {

    private final int statusCode;
    private final Map<String, String> headers;
    private final byte[] data;

    public NetworkResponse(int statusCode, Map<String, String> headers, byte[] data) {
        this.statusCode = statusCode;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.data = data == null ? new byte[0] : data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getData() {
        return data;
    }

    /** The body as UTF-8 text. */
    public String getBody() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
