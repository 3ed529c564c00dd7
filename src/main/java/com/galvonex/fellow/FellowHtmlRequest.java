package com.galvonex.fellow;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

/**
 * Fetches the colleague-circle page (a GET of its address) for its ETag header: the result is the
 * tag, or null when the server sends none. The feed tab compares it with the last one it saw to
 * choose how the web view caches the page.
 */
public class FellowHtmlRequest extends Request<String> {

    public FellowHtmlRequest(String url, Response.ResponseCallback<String> callback) {
        super(GET, url, callback);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            if ("ETag".equalsIgnoreCase(header.getKey())) {
                return Response.success(header.getValue());
            }
        }
        return Response.success(null);
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
