package com.galvonex.imsdk.network.service;

import com.galvonex.imsdk.api.QueryService;
import com.galvonex.imsdk.mars.remote.MarsCallback;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.network.ImHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Queries over the open session: the server answers with the commands newer than the times sent,
 * and they go to the listeners as if pushed.
 */
public class LongLinkQueryService extends HttpService implements QueryService {
    private final MarsCallback timeoutCallback;

    public LongLinkQueryService(MarsServiceProxy link, ExecutorService executor, MarsCallback timeoutCallback) {
        super(link, executor);
        this.timeoutCallback = timeoutCallback;
    }

    @Override
    public void query(final Map<String, String> cmdTimes, final String reason) {
        run(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("sessionId", link.getSessionId());
                    body.put("reason", reason);
                    body.put("cmdTimes", new JSONObject(cmdTimes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImHttp.Result result = post("session/query", body);
                if (result.success) {
                    link.dispatch(result.data);
                } else if (result.timeout && timeoutCallback != null) {
                    timeoutCallback.onNotify(0, MarsCallback.NOTIFY_TIMEOUT);
                }
            }
        });
    }
}
