package com.galvonex.camera.event;

/** Posted on the EventBus by the camera (101: the photo preview got its size). */
public class CaptureEvent {

    private final int code;

    public CaptureEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
