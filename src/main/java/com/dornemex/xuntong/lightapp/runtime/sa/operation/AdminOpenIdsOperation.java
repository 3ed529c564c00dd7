/*
 * Fetches the administrator open-id list for the current network id from the server and returns it
 * to the page. dispose marks the callback async and sends the request. The response callback then
 * finishes the reply. A non-empty list goes back under "adminOpenIds". An empty list, a non-OK
 * response and any exception each reply with a failure that carries its own resource string. If
 * the activity is finishing when the response arrives, no reply is sent at all.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.AdminOpenIdsRequest;
import com.dornemex.emp.net.message.mcloud.AdminOpenIdsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取企业管理员OpenId列表
 */
public class AdminOpenIdsOperation extends ActivityOperation {
    public AdminOpenIdsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, final BridgeCallback callback)
            throws Exception {
        AdminOpenIdsRequest req = new AdminOpenIdsRequest();
        req.eid = UserPrefs.getNetworkId();

        // The reply is completed later by the send() calls inside onResult, so the callback is
        // flagged async before the request goes out.
        callback.setAsync(true);
        NetClient.send(req, new AdminOpenIdsResponse(), new SimpleCallback<Response>() {
            @Override
            public void onResult(Response result) {
                try {
                    // A finishing activity ends the request here without any success or failure
                    // being sent to the page.
                    if (ActivityGuard.isActivityFinishing(mActivity)) {
                        return;
                    }
                    if (result.isOk()) {
                        AdminOpenIdsResponse response = ((AdminOpenIdsResponse) result);
                        // An empty list is treated as a failure rather than returned as an empty
                        // success.
                        if (StringUtils.isEmpty(response.adminOpenIds)) {
                            callback.setSuccess(false);
                            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_10));
                            callback.send();
                            return;
                        }
                        JSONObject object = new JSONObject();
                        object.put("adminOpenIds", response.adminOpenIds);
                        callback.setData(object);
                        callback.send();
                    } else {
                        callback.setSuccess(false);
                        callback.setError(DeviceUtils.getStringById(R.string.js_bridge_9));
                        callback.send();
                    }
                } catch (Exception e) {
                    callback.setSuccess(false);
                    callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
                    callback.send();
                }
            }
        });
    }
}
