package com.galvonex.checkin.homepage.model;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.DAttendJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Saves a check point of a sign group with the server, for the check-point screen. */
public class SignCheckPointPresenter {

    public interface Callback {
        /** The save's outcome: the point's server id, or the server's error. */
        void onSubmitResult(boolean success, String id, String error);

        void onQueryResult(boolean success, List<CheckPointInfo> pointList);
    }

    private final Callback callback;

    public SignCheckPointPresenter(Callback callback) {
        this.callback = callback;
    }

    /** Saves the point (new without id, else an edit); the group's other points go along for their count. */
    public void submitCheckPoint(CheckPointInfo point, List<SignPointInfo> signPoints) {
        JSONObject body;
        try {
            body = new JSONObject(JsonUtils.getGson().toJson(point));
            body.put("pointCount", signPoints == null ? 0 : signPoints.size());
        } catch (JSONException e) {
            callback.onSubmitResult(false, null, e.getMessage());
            return;
        }
        NetworkClient.getInstance().enqueue(new DAttendJsonRequest("/attendance-mobile/checkpoint/save", body,
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (result.optBoolean("success")) {
                            JSONObject data = result.optJSONObject("data");
                            callback.onSubmitResult(true, data == null ? null : data.optString("id"), null);
                        } else {
                            callback.onSubmitResult(false, null, result.optString("error"));
                        }
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        callback.onSubmitResult(false, null, e.getErrorMessage());
                    }
                }));
    }
}
