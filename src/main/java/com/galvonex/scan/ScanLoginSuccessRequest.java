/*
 * Sends a method-code-1 request to the scanned URL and judges success only by HTTP status: 200
 * gives Response.success carrying 200, and any other status gives an error whose message is that
 * status code. Body parameters come from setParameter, and getHeaders adds the current open token
 * under openToken each time it is called.
 */
package com.galvonex.scan;

import androidx.annotation.NonNull;

import com.galvonex.account.manager.AccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

/**
 * Description:扫码登录
 */
public class ScanLoginSuccessRequest extends Request<Integer> {

    private Map<String,String> mParams;

    public ScanLoginSuccessRequest(String url, Response.ResponseCallback<Integer> callback) {
        super(1,url, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers =  super.getHeaders();
        headers.put("openToken", AccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }
    @Override
    protected Integer parse(String response) throws ParseException {
        return null;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        // For example a 302 reply becomes a NetworkException with message "302", so the caller's
        // onFail runs.
        int statusCode = response.getStatusCode();
        if (statusCode == 200) {
            return Response.success(statusCode);
        } else {
            return Response.error(new NetworkException(String.valueOf(statusCode)));
        }
    }

    /**
     * Must be called before the request is enqueued; getParams returns this map as stored, null
     * until set.
     */
    public void setParameter(@NonNull Map<String, String> parameter) {
        mParams = parameter;
    }
}
