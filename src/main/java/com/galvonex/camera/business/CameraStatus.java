package com.galvonex.camera.business;

import android.hardware.Camera;

/** The state of the open camera that the capture screen shows (the camera controller holds it). */
public interface CameraStatus {

    Camera getCamera();

    FlashState getFlashState();

    boolean isFrontCamera();

    /** The device has a flash. */
    boolean isFlashSupported();
}
