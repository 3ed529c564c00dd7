package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.request.DAttendJsonRequest;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.result.FaceResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * The face check of the user's sign group: whether the user has a face enrolled (asked of the
 * server once the group needs it), the last enrolment and the last comparison.
 */
public class FaceVerifyModel {

    private final SignConfigModel signConfigModel;
    private boolean ready;
    private boolean hasFace;
    private boolean released;
    private FaceEnrollWrapper enrollWrapper;
    private FaceResult compareResult;

    FaceVerifyModel(SignConfigModel signConfigModel) {
        this.signConfigModel = signConfigModel;
    }

    boolean hasFaceData() {
        return hasFace;
    }

    /** The enrolment state is known. */
    boolean isFaceReady() {
        return ready;
    }

    /** Asks whether a face is enrolled when the group checks faces; onReady runs once the answer is in. */
    void prepareFace(final Runnable onReady) {
        if (!signConfigModel.isNeedFaceRecognitionInner()) {
            return;
        }
        NetworkClient.getInstance().enqueue(new DAttendJsonRequest("/attendance-mobile/face/status", new JSONObject(),
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (released) {
                            return;
                        }
                        // A refused ask leaves the state unknown: the next sign asks again.
                        if (!result.optBoolean("success")) {
                            ready = false;
                            return;
                        }
                        JSONObject data = result.optJSONObject("data");
                        hasFace = data != null && data.optBoolean("enrolled");
                        ready = true;
                        if (onReady != null) {
                            onReady.run();
                        }
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        ready = false;
                    }
                }));
    }

    void setEnrollResult(FaceEnrollWrapper wrapper) {
        enrollWrapper = wrapper;
        hasFace = wrapper.success;
        ready = true;
    }

    void setCompareResult(FaceResult result) {
        compareResult = result;
    }

    FaceEnrollWrapper getEnrollWrapper() {
        return enrollWrapper;
    }

    void onRelease() {
        released = true;
    }
}
