package com.galvonex.checkin.event;

import com.galvonex.face.result.FaceResult;

/** Posted on EventBus with the result of a face comparison made for a sign. */
public class FaceVerifyEvent {

    public final FaceResult faceResult;

    public FaceVerifyEvent(FaceResult faceResult) {
        this.faceResult = faceResult;
    }
}
