package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.ActivityGuard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign made from home (remote work): position, address and remark go to the attendance server;
 * success, a rejection (error -2) or a failed result goes to the listener.
 */
public class HomeSignModel extends BaseSignModel {

    public interface HomeSignCallback {
        void onHomeSignResult(int code, String msg, double latitude, double longitude, String address,
                              String locType, String lightAppId, String miniAppId, String miniAppPath,
                              String missionId, long signTime);

        void onHomeSignRejected();

        void onHomeSignSuccess(DAttendNetWrapBean attendNetWrapBean);
    }

    private HomeSignCallback listener;

    HomeSignModel(Context context) {
        super(context);
    }

    void setListener(HomeSignCallback listener) {
        this.listener = listener;
    }

    void requestHomeSign(final String remark, final double latitude, final double longitude, final String address,
                         final String locType, final String lightAppId, final String miniAppId,
                         final String miniAppPath) {
        JSONObject body = new JSONObject();
        try {
            body.put("remark", remark);
            body.put("latitude", latitude);
            body.put("longitude", longitude);
            body.put("featureDetail", address);
            body.put("locType", locType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendSign("/attendance-mobile/sign/home", body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                DAttendNetWrapBean bean = JsonUtils.getGson().fromJson(result.toString(), DAttendNetWrapBean.class);
                if (bean.isSuccess()) {
                    listener.onHomeSignSuccess(bean);
                } else if (bean.getErrorCode() == -2) {
                    listener.onHomeSignRejected();
                } else {
                    listener.onHomeSignResult(bean.getErrorCode(), bean.getError(), latitude, longitude, address,
                            locType, lightAppId, miniAppId, miniAppPath, null, System.currentTimeMillis());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                String msg = exception == null ? null : exception.getErrorMessage();
                listener.onHomeSignResult(0, TextUtils.isEmpty(msg) ? "" : msg, latitude, longitude, address,
                        locType, lightAppId, miniAppId, miniAppPath, null, System.currentTimeMillis());
            }

            @Override
            protected boolean isCanceled() {
                return !ActivityGuard.isAlive(getContext());
            }
        });
    }
}
