/*
 * Fetches the to-do count asynchronously and hands it to a caller-supplied callback, by enqueuing
 * a HaierToDoUnreadNumRequest on the shared NetworkClient whose success handler reads the num
 * field.
 */
package com.telnomex.todo;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

public class TodoUnreadNumFetcher {

    public interface UnreadNumCallback {
        void onUnreadNumResult(int num);
    }

    public static void requestUnreadNum(UnreadNumCallback callback) {

        Request request = new HaierToDoUnreadNumRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                parseUnreadNum(jsonObject);
            }

            // Failures are ignored, so the callback is never invoked when the request fails.
            @Override
            protected void onFail(NetworkException e) {

            }

            protected void parseUnreadNum(JSONObject json) {

                // optInt yields 0 when num is absent or not numeric, so a missing field reports
                // zero.
                int unreadNum = json.optInt("num");
                callback.onUnreadNumResult(unreadNum);
            }

        });

        NetworkClient.getInstance().enqueue(request);
    }
}
