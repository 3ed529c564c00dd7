package com.galvonex.imsdk.network.service;

import com.galvonex.imsdk.core.ClientConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.network.ImHttp;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * Base of the SDK services: runs calls to the IM server on the SDK's executor with the current
 * session's host and token.
 */
abstract class HttpService {
    protected final MarsServiceProxy link;
    private final ExecutorService executor;

    HttpService(MarsServiceProxy link, ExecutorService executor) {
        this.link = link;
        this.executor = executor;
    }

    protected void run(Runnable task) {
        executor.execute(task);
    }

    protected ImHttp.Result post(String path, JSONObject body) {
        ClientConfig config = link.getConfig();
        if (config == null) {
            ImHttp.Result result = new ImHttp.Result();
            result.errorCode = 2;
            result.error = "not logged in";
            return result;
        }
        return link.getHttp().post(config.getHost(), path, body, config.getOpenToken(), config.getUserAgent());
    }
}
