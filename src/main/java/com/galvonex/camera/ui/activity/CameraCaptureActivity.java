package com.galvonex.camera.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galvonex.camera.business.CameraCallback;
import com.galvonex.camera.business.CameraCaptureView;
import com.galvonex.camera.business.CameraRecorder;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.preview.CameraController;
import com.galvonex.logging.Logger;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The capture screen that CameraPicker opens (action com.galvonex.camera.capture). Type 1004 makes
 * a video (up to 30 s; the result carries its path, size and length, with a .jpg frame beside it),
 * type 1003 takes a photo (the result carries its path). Both are written to the caller's output
 * path, or to the app's own folder.
 */
public class CameraCaptureActivity extends MelveNixFragmentActivity implements CameraCallback,
        CameraController.PreviewListener {

    public static final String EXTRA_CAPTURE_TYPE = "extra_camera_capture_type";
    public static final String EXTRA_OUTPUT_PATH = "extra_capture_output_path";
    public static final int TYPE_PHOTO = 1003;
    public static final int TYPE_VIDEO = 1004;
    /** Result extras, as the chat reads them. */
    public static final String RESULT_PATH = "intent_local_path_of_video";
    public static final String RESULT_SIZE = "intent_the_size_of_video";
    public static final String RESULT_DURATION = "intent_the_time_of_video";

    private static final int MAX_RECORD_MS = 30000;

    private CameraCaptureView captureView;
    private CameraRecorder recorder;
    private boolean photoMode;
    private long recordStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - recordStart;
            onRecordTick(elapsed);
            if (elapsed >= MAX_RECORD_MS) {
                finishRecord();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_capture);
        photoMode = getIntent().getIntExtra(EXTRA_CAPTURE_TYPE, TYPE_VIDEO) == TYPE_PHOTO;
        captureView = new CameraCaptureView(this);
        captureView.bindClickListeners();
        captureView.setCaptureState(photoMode ? CaptureState.shoot_preview : CaptureState.makeVideo);
        recorder = new CameraRecorder(this, this, this);
        recorder.setRecordMode(photoMode ? 2 : 1);
        recorder.setOutputPath(outputPath());
        recorder.setSurfaceView(captureView.getSurfaceView());
    }

    private String outputPath() {
        String path = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "camera");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + (photoMode ? ".jpg" : ".mp4")).getAbsolutePath();
    }

    public void notifyNavigationBarHeight(int height) {
        captureView.adjustBottomBar(height, recorder.getCameraManager());
    }

    public void handleRecordError() {
        handler.removeCallbacks(tick);
        captureView.resetRecordUi(DateUtils.formatElapsedTime(0));
    }

    public void onClickRecordVideo(View view) {
        if (recorder.isRecording()) {
            finishRecord();
            return;
        }
        recorder.toggleRecord();
        if (recorder.isRecording()) {
            onRecordStart();
        }
    }

    private void finishRecord() {
        handler.removeCallbacks(tick);
        long duration = SystemClock.elapsedRealtime() - recordStart;
        recorder.stopRecordSave();
        onRecordSaved(recorder.getOutputPath(), duration);
    }

    public void onChangeCamera(View view) {
        recorder.switchCamera(this);
        captureView.updateFlashIcon(recorder.isRecording(), recorder.getCameraManager());
    }

    /** Flash off, then auto, then on, then off again. */
    public void onLightForbidden(View view) {
        CameraController camera = recorder.getCameraManager();
        FlashState now = camera.getFlashState();
        FlashState next = now == FlashState.off ? FlashState.auto : now == FlashState.auto ? FlashState.on : FlashState.off;
        camera.applyFlashState(next);
        onFlashChanged(true);
    }

    public void onBackHint(View view) {
        recorder.stopRecordUnSave();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClickShoot() {
        recorder.takePicture(null, new CameraController.PictureCallback() {
            @Override
            public void onPhotoCaptured(boolean done, Bitmap bitmap, int orientation) {
                if (!done) {
                    onError(10008, "photo not saved");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_OUTPUT_PATH, recorder.getOutputPath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        recorder.destroy();
        super.onDestroy();
    }

    // ---- CameraCallback ----

    @Override
    public SurfaceView getSurfaceView() {
        return captureView.getSurfaceView();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.d("CameraCapture", "error " + errorCode + " " + errorMsg);
        captureView.onRecordError(errorCode, errorMsg);
    }

    @Override
    public void onFocus(float x, float y) {
        captureView.showFocusTip(1003, 0, x, y);
    }

    @Override
    public void onFocusChanged(boolean success) {
    }

    @Override
    public void onCameraSwitched(boolean isFront, int oldCameraId) {
        captureView.updateFlashIcon(false, recorder.getCameraManager());
    }

    @Override
    public void onShootResult(boolean isValidData, Bitmap bitmap, boolean inversePicture, int orientation, int index) {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onFlashChanged(boolean success) {
        captureView.updateFlashIcon(recorder.isRecording(), recorder.getCameraManager());
    }

    @Override
    public void onPreviewReady() {
        captureView.updateFlashIcon(false, recorder.getCameraManager());
        captureView.setFocusTipVisible(true);
    }

    @Override
    public void onFirstPreview() {
        if (Boolean.FALSE.equals(hasTwoCameras())) {
            captureView.hideChangeCameraButton();
        }
    }

    private Boolean hasTwoCameras() {
        return android.hardware.Camera.getNumberOfCameras() > 1;
    }

    @Override
    public void onRecordStart() {
        recordStart = SystemClock.elapsedRealtime();
        captureView.startRecordUi(recorder.getCameraManager());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureView.enableRecordButton();
            }
        }, 1000);
        handler.post(tick);
    }

    @Override
    public void onRecordTick(long recordTime) {
        captureView.setRecordProgress((int) recordTime);
        captureView.setRecordTime(DateUtils.formatElapsedTime(recordTime / 1000));
    }

    @Override
    public void onRecordStop() {
        handleRecordError();
    }

    /** The video is kept: a frame of it goes beside it as .jpg, and the caller gets path, size and length. */
    @Override
    public void onRecordSaved(String recordPath, long milliSeconds) {
        captureView.stopPointAnimation();
        File video = new File(recordPath);
        if (!video.exists()) {
            onRecordFailed(10007, "no video written");
            return;
        }
        saveFrame(recordPath);
        Intent data = new Intent();
        data.putExtra(RESULT_PATH, recordPath);
        data.putExtra(RESULT_SIZE, video.length());
        data.putExtra(RESULT_DURATION, (int) (milliSeconds / 1000));
        setResult(RESULT_OK, data);
        finish();
    }

    private static void saveFrame(String videoPath) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                try (FileOutputStream out = new FileOutputStream(videoPath.replace(".mp4", ".jpg"))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
        } catch (RuntimeException | IOException e) {
            Logger.d("CameraCapture", "no frame for " + videoPath + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    @Override
    public void onRecordFailed(int errorCode, String errMsg) {
        onError(errorCode, errMsg);
    }
}
