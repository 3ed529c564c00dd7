package com.galvonex.face.util.photo;

import android.hardware.Camera;

/** What the face screens hear from their camera: opened, frames, the photo taken, closed, or an error. */
public interface CameraCallback {
    void onCameraError(Exception e);

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreviewFrame(byte[] data, Camera camera);

    void onCameraClosed();

    /** A JPEG photo; cameraRotation turns it upright, isMirror tells a front camera's mirrored preview. */
    void onPictureTaken(byte[] data, int cameraRotation, boolean isMirror);
}
