/*
 * Declares the callbacks a camera screen implements on top of CameraErrorCallback: error reports,
 * focus position and result, camera switches, a captured bitmap with its rotation data,
 * orientation and flash changes, preview readiness, and recording events from start through
 * periodic ticks to stop, then save or failure.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public interface CameraCallback extends CameraErrorCallback {

    SurfaceView getSurfaceView();

    void onError(int errorCode, String errorMsg);

    void onFocus(float x, float y);

    void onFocusChanged(boolean success);

    void onCameraSwitched(boolean isFront, int oldCameraId);

    void onShootResult(boolean isValidData, Bitmap bitmap, boolean inversePicture, int orientation, int index);

    /**
     * @param orientation     屏幕方向标记
     */
    void onOrientationChanged(int orientation);

    void onFlashChanged(boolean success);

    void onPreviewReady();

    void onRecordStart();

    void onRecordTick(long recordTime);

    void onRecordStop();

    void onRecordSaved(String recordPath, long milliSeconds);
    //录制失败
    void onRecordFailed(int errorCode, String errMsg);
}
