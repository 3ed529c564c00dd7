/*
 * Starts a free call to the person named by the request's openId by opening
 * FreeCallWaitingActivity with that person's default phone and id. An id ending in
 * AppConfig.OPEN_ID_SUFFIX is looked up in the local PersonCache and answered at once. Any other
 * id is fetched from the server with the account's open token, and the reply is sent from the
 * network callback. A person with no default phone fails with error code 11902 on both paths. On
 * the cache path, a person who is not found fails with 11901.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.common.config.AccountConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 一键免费通话
 */
public class FreeCallOperation extends ActivityOperation {
    public FreeCallOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, final BridgeCallback callback) throws Exception {
        callback.setAsync(true);

        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            callback.send();
            return;
        }
        // optString returns an empty string for a missing key, so a missing id and an empty id
        // both fail at the check below.
        String openId = jsonObject.optString("openId");
        if (StringUtils.isEmpty(openId)) {
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            callback.send();
            return;
        }
        // The suffix alone picks the source. For example, an id without the suffix goes to the
        // server, and one ending in it is read from the cache.
        if (!openId.endsWith(AppConfig.OPEN_ID_SUFFIX)) {
            GetPersonInfoRequest req = new GetPersonInfoRequest();
            req.setOpenId(openId);
            req.setToken(AccountConfig.getInstance().getOpenToken());
            NetClient.send(req, new GetPersonInfoResponse(), new SimpleCallback<Response>() {
                @Override
                public void onResult(Response result) {
                    // A finishing activity still gets a failure reply here rather than silence.
                    if (ActivityGuard.isActivityFinishing(mActivity)) {
                        callback.onFail("");
                        return;
                    }
                    if (result.isOk()) {
                        GetPersonInfoResponse response = ((GetPersonInfoResponse) result);
                        PersonDetail detail = response.getPersonDetail();
                        if (detail != null && !TextUtils.isEmpty(detail.defaultPhone)) {
                            FreeCallWaitingActivity.start(mActivity, detail.defaultPhone, detail.id);
                            // Success carries no data, because the waiting screen has already been
                            // started.
                            callback.onSuccess(null);
                        } else {
                            callback.setSuccess(false);
                            callback.setErrorCode(11902);
                            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_6));
                            callback.send();
                        }
                    } else {
                        callback.onFail("");
                    }
                }
            });
            // Returning here means the cache lookup below runs only for ids that end in the
            // suffix.
            return;
        }
        // Both failure branches assign error, and the shared tail sets it and sends the reply.
        String error;
        PersonDetail detail = PersonCache.getInstance().getPersonByOpenId(openId);
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.defaultPhone)) {
                FreeCallWaitingActivity.start(mActivity, detail.defaultPhone, detail.id);
                callback.onSuccess(null);
                return;
            } else {
                callback.setSuccess(false);
                callback.setErrorCode(11902);
                error = DeviceUtils.getStringById(R.string.js_bridge_6);
            }
        } else {
            callback.setSuccess(false);
            callback.setErrorCode(11901);
            error = DeviceUtils.getStringById(R.string.js_bridge_7);
        }
        callback.setError(error);
        callback.send();
    }
}
