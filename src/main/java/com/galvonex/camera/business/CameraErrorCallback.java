package com.galvonex.camera.business;

/** Told when the camera fails (e.g. 10005: the preview could not start). */
public interface CameraErrorCallback {
    void onError(int errorCode, String errorMsg);
}
