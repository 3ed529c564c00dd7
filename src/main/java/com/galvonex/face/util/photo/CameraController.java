package com.galvonex.face.util.photo;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The face screens' camera (android.hardware.Camera): opens the chosen camera, shows its preview
 * on the screen's surface turned to the display, and takes a JPEG photo that goes to the callback
 * with the rotation that turns it upright.
 */
public class CameraController {

    private final Point previewSize;
    private final int displayRotation;
    private final int cameraId;
    private final boolean mirrored;
    private final SurfaceView surfaceView;
    private final CameraCallback callback;

    private Camera camera;
    private int displayOrientation;
    private int pictureRotation;
    private boolean front;
    private boolean previewing;

    private CameraController(Builder builder) {
        previewSize = builder.previewSize;
        displayRotation = builder.displayRotation;
        cameraId = builder.cameraId;
        mirrored = builder.mirrored;
        surfaceView = builder.surfaceView;
        callback = builder.callback;
    }

    /** Opens the camera and works out how its image stands against the display. */
    public void init() {
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Surface.ROTATION_0 .. ROTATION_270 are 0 .. 3
            int degrees = displayRotation * 90;
            if (front) {
                displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
                pictureRotation = (info.orientation + degrees) % 360;
            } else {
                displayOrientation = (info.orientation - degrees + 360) % 360;
                pictureRotation = displayOrientation;
            }
            camera.setDisplayOrientation(displayOrientation);
            if (callback != null) {
                callback.onCameraOpened(camera, cameraId, displayOrientation, front != mirrored);
            }
        } catch (RuntimeException e) {
            camera = null;
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    public void start() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback((data, c) -> {
                if (callback != null) {
                    callback.onPreviewFrame(data, c);
                }
            });
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    public boolean isStopped() {
        return camera != null && !previewing;
    }

    public void takePicture() {
        if (camera == null || !previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, (data, c) -> {
            if (callback != null) {
                callback.onPictureTaken(data, pictureRotation, front != mirrored);
            }
        });
    }

    public void restartPreview() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            if (callback != null) {
                callback.onCameraClosed();
            }
        }
    }

    public static final class Builder {
        private Point previewSize;
        private int displayRotation;
        private int cameraId;
        private boolean mirrored;
        private SurfaceView surfaceView;
        private CameraCallback callback;
        private boolean recognizeMode;
        private boolean enrollMode;

        public Builder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public Builder setDisplayRotation(int displayRotation) {
            this.displayRotation = displayRotation;
            return this;
        }

        public Builder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        public Builder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setRecognizeMode(boolean recognizeMode) {
            this.recognizeMode = recognizeMode;
            return this;
        }

        public Builder setEnrollMode(boolean enrollMode) {
            this.enrollMode = enrollMode;
            return this;
        }

        public Builder setCallback(CameraCallback callback) {
            this.callback = callback;
            return this;
        }

        public CameraController build() {
            return new CameraController(this);
        }
    }
}
