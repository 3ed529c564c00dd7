/*
 * Works out the preview display rotation from the screen rotation and the camera sensor
 * orientation. Only a front-facing request is computed; any other facing gets a fixed 90.
 * getDisplayOrientation stores the sensor orientation it found, and getOrientationForCamera reads
 * it, so for the front camera getDisplayOrientation must run first or the stored value is still 0.
 */
package com.galvonex.camera.preview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraOrientation {

    /**
     * A public field read by getOrientationForCamera; it is 90 unless a caller changes it.
     */
    public int defaultOrientation = 90;
    private Activity mActivity;
    /**
     * Sensor orientation stored by the last front-facing getDisplayOrientation call; 0 before
     * that.
     */
    private int cameraOrientation;

    public CameraOrientation(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public int getDisplayOrientation(int cameraFacing, boolean mirror) {
        // Non-front facings return this 90 without reading the screen rotation.
        int angle = 90;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//仅关注前置摄像头
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop leaves info holding the first matching camera, or the last camera listed
            // when none matches.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    break;
                }
            }
            // info.orientation为摄像头图像需顺时针旋转多少度才能以自然方向正确显示
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    angle = 0;
                    break;
                case Surface.ROTATION_90:
                    angle = 90;
                    break;
                case Surface.ROTATION_180:
                    angle = 180;
                    break;
                case Surface.ROTATION_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }

            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: sensor 270 at ROTATION_0 gives 270, and mirror turns it into 90; at
                // ROTATION_90 it gives (270 + 90) % 360 = 0, which stays 0 after mirroring.
                result = (info.orientation + angle) % 360;
                if (mirror) {
                    result = (360 - result) % 360;
                }
            } else {
                // Reached only when no front camera was found, so info holds another camera's
                // data.
                result = (info.orientation - angle + 360) % 360;
            }
            this.cameraOrientation = info.orientation;
            return result;

        }
        return angle;
    }

    /**
     * 因定向可能发生变化，实时返回给摄像头的信息
     */
    public int getOrientationForCamera(int cameraFacing) {
        // A non-front facing always gets defaultOrientation. For the front camera, 180 stays 180,
        // 0 becomes 270 minus the sensor orientation, and any other value gives the sensor
        // orientation. For example, default 0 with sensor 270 gives 0, and with sensor 90 gives
        // 180.
        int orientation = defaultOrientation;
        if (defaultOrientation == 180) {
            orientation = 180;
        } else if (defaultOrientation == 0) {
            orientation = 270 - cameraOrientation;
        } else {
            orientation = cameraOrientation;
        }
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = defaultOrientation;
        }
        return orientation;
    }
}
