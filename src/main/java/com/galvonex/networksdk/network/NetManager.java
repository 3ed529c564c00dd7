package com.galvonex.networksdk.network;

import com.galvonex.networksdk.request.Request;

/**
 * Fire-and-forget sending for callers that only post a report: the request goes out through
 * NetworkClient in the background.
 */
public final class NetManager {

    private static final NetManager INSTANCE = new NetManager();

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /** Sends in the background; returns the request id. */
    public <T> String sendRequest(Request<T> request) {
        return NetworkClient.getInstance().enqueue(request);
    }
}
