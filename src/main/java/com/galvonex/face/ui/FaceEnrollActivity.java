/*
 * Runs face enrollment on a full-screen front-camera preview. After the first layout pass, the
 * activity checks camera permission and builds a CameraController sized to the measured
 * SurfaceView. A tap on the action button is dispatched by the button's current text: it dismisses
 * the guide, takes a picture or retakes one. Each picture goes through PhotoProcessor, then face
 * detection, then the view model, whose LiveData result drives the status layout and, on success,
 * returns the wrapper to the caller. photoPath, cameraController and enrollDisposable are shared
 * across these steps and cleaned up by the retake and onDestroy paths.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.listener.FaceStatusListener;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.util.FaceUtils;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.photo.CameraCallback;
import com.galvonex.face.util.photo.CameraController;
import com.galvonex.face.util.photo.PhotoProcessor;
import com.galvonex.face.viewmodel.FaceEnrollViewModel;
import com.galvonex.face.widget.view.EnrollGuideLayout;
import com.galvonex.face.widget.view.EnrollStatusLayout;
import com.galvonex.logging.Logger;
import com.galvonex.module.face.R;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.NetworkPermissionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 实现人脸录入功能
 */
public class FaceEnrollActivity extends MelveNixFragmentActivity implements
        SurfaceHolder.Callback, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, PermissionCallback {

    private FaceEnrollViewModel viewModel;
    private EnrollStatusLayout statusLayout;
    private EnrollGuideLayout guideLayout;
    private TextView actionButton;
    private TextView cancelButton;
    private SurfaceView previewView;
    private ScreenOrientationListener orientationListener;
    /**
     * Null until startCamera runs and again after releaseCamera; capturePhoto checks for null, so
     * a tap before the camera starts takes no picture.
     */
    private CameraController cameraController;
    private FaceEnrollConfig enrollConfig;

    /**
     * Path of the last processed photo, written inside the task in onPhotoCaptured and read by
     * deletePhoto when the user retakes.
     */
    private String photoPath;
    /**
     * Armed in onCreate so the onResume that directly follows creation does not start the camera;
     * the first start comes from onGlobalLayout or the permission callback instead.
     */
    private boolean skipNextResume;
    /**
     * Kept so onDestroy can dispose the photo-processing task if the activity goes away while it
     * is still running.
     */
    private io.reactivex.disposables.Disposable enrollDisposable;

    /**
     * The observer uses statusLayout, which initViews assigns later in onCreate. This works
     * because LiveData delivers to an observer only once its lifecycle is at least started, which
     * is after onCreate returns.
     */
    private void initViewModel() {
        viewModel = FaceEnrollViewModel.of(this);
        viewModel.getEnrollResult().observe(this, new Observer<FaceEnrollWrapper>() {
            public void onWrapperChanged(FaceEnrollWrapper wrapper) {
                if (wrapper.success) {
                    statusLayout.showSuccess();
                    finishWithResult(wrapper);
                } else {
                    // On failure the activity stays open and shows the error code, leaving the
                    // capture-again action for the next try.
                    statusLayout.showFailure(wrapper.errCode);
                }
            }

            @Override
            public void onChanged(FaceEnrollWrapper wrapper) {
                onWrapperChanged(wrapper);
            }
        });
    }

    private void deletePhoto () {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils2.deleteFile(photoPath);
        }
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * Must run after layout, because the preview size comes from the SurfaceView's measured width
     * and height; it is reached from onGlobalLayout or after the camera permission is granted.
     * init is called before start on the new controller.
     */
    private void startCamera() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        CameraCallback callback = new CameraCallback() {
            @Override
            public void onCameraError(Exception e) {
                Logger.d("yzj_face", "onCameraError: " + e.getMessage());
            }

            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                Logger.d("yzj_face", "onCameraOpened: " + cameraId + "  " + displayOrientation + " " + isMirror);
                Camera.Size size = camera.getParameters().getPreviewSize();
                Logger.d("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
            }

            @Override
            public void onCameraClosed() {
                Logger.d("yzj_face", "onCameraClosed: ");
            }

            // The screen angle is read from the orientation listener at the moment the picture
            // arrives. onPhotoCaptured only logs it; processing uses cameraRotation and the mirror
            // flag.
            @Override
            public void onPictureTaken(byte[] data, int cameraRotation, boolean isMirror) {
                Logger.d("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getRotation());

                onPhotoCaptured(data, cameraRotation, isMirror, orientationListener.getRotation());
            }
        };
        // Front camera, not mirrored, in enroll mode; the display rotation is read once here, and
        // onCreate locks the orientation.
        cameraController = new CameraController.Builder()
                .setPreviewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .setDisplayRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setMirrored(false)
                .setSurfaceView(previewView)
                .setEnrollMode(true)
                .setCallback(callback)
                .build();
        cameraController.init();
        cameraController.start();
    }

    /**
     * One button serves three steps, and the branch is chosen by comparing its visible text with
     * string resources; text that matches none of them does nothing. Example: while the text
     * equals face_btn_capture_register, a tap calls requestCapture, which reaches
     * cameraController.takePicture.
     */
    private void onActionClicked() {
        String action = actionButton.getText().toString();

        if (TextUtils.equals(DeviceUtils.getStringById(R.string.face_btn_enroll_now), action)) {
            guideLayout.dismiss();
        } else if (TextUtils.equals(DeviceUtils.getStringById(R.string.face_btn_capture_register), action)) {
            requestCapture();
        } else if (TextUtils.equals(DeviceUtils.getStringById(R.string.face_btn_capture_again), action)) {
            // Hides the failure status before the old photo is deleted and the preview restarts.
            statusLayout.dismiss();
            retakePhoto();
        }
    }

    private void requestCapture() {
        capturePhoto();
    }

    /**
     * enrollConfig stays null when the extra is absent, and showGuideIfNeeded then leaves the
     * guide hidden.
     */
    private void readConfig() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG") != null) {
            enrollConfig = (FaceEnrollConfig) DeviceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG"));
        }
    }

    private void initViews() {
        previewView = findViewById(R.id.previewView);
        SurfaceHolder holder = previewView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // The camera is started from this listener so that the preview has a measured size by
        // then.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        orientationListener = new ScreenOrientationListener(this);

        cancelButton = findViewById(R.id.btnCancel);
        guideLayout = findViewById(R.id.enrollGuideLayout);
        statusLayout = findViewById(R.id.enrollProgressLayout);
        actionButton = findViewById(R.id.btnAction);

        // The status and guide layouts are both bound to the same action and cancel buttons.
        statusLayout.bindButtons(actionButton, cancelButton);
        guideLayout.bindButtons(actionButton, cancelButton);

        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * The result is posted 650 ms later on the main handler, so the success state shown just
     * before stays visible. The activity then closes with RESULT_OK and the wrapper under
     * EXTRA_FACE_ENROLL_RESULT.
     */
    private void finishWithResult(final FaceEnrollWrapper wrapper) {
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FACE_ENROLL_RESULT", wrapper);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 650);
    }

    /**
     * An empty path means processing produced no file, so the user gets a toast and the screen is
     * left as it is. Otherwise FaceUtils.detectFace reports a code. 103 sends the path to the view
     * model and shows progress. 104 deletes the file, reports it discarded and restarts the
     * preview for another try. Any other code changes nothing.
     */
    private void handlePhoto(final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(this, R.string.face_take_picture_error);
            return;
        }
        NetworkPermissionUtil.onPhotoTaken(path);
        FaceUtils.detectFace(this, path, new FaceStatusListener() {
            @Override
            public void onResult(int errCode) {
                if (errCode == 103) {
                    viewModel.enroll(path);
                    statusLayout.showProgress();
                } else if (errCode == 104) {
                    FileUtils2.deleteFile(path);
                    NetworkPermissionUtil.onPhotoDiscarded(path);
                    cameraController.restartPreview();
                }
            }
        });
    }

    /**
     * PhotoProcessor turns the raw picture bytes into a file inside the task, receiving the
     * inverted mirror flag. The path is stored in photoPath before it is emitted, so a later
     * retake can delete it; the consumer then hands it to handlePhoto.
     */
    public void onPhotoCaptured(final byte[] data, final int cameraRotation, final boolean isMirror, final int screenAngle) {
        Logger.d("yzj_face", "enroll photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);

        enrollDisposable = AsyncTaskUtils.execute(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String photo = PhotoProcessor.processPhoto(data, cameraRotation, true, !isMirror, null);
                photoPath = photo;
                emitter.onNext(photo);
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                handlePhoto(result);
            }
        }, 0);
    }

    public void disposeRequest () {
        if (null != enrollDisposable) {
            if (!enrollDisposable.isDisposed()) {
                enrollDisposable.dispose();
            }
        }
    }

    /**
     * requestWindowFeature must come before content is set. readConfig and initViews must both
     * precede showGuideIfNeeded, which reads enrollConfig and guideLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_enroll);
        StatusBarUtils.setTranslucentStatus(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        readConfig();
        initViewModel();
        initViews();
        showGuideIfNeeded();
    }

    /**
     * Disposing the pending task stops its result from reaching handlePhoto after the activity is
     * destroyed; the camera is released first.
     */
    @Override
    protected void onDestroy() {
        releaseCamera();
        disposeRequest();
        super.onDestroy();
    }

    public void capturePhoto() {
        if (null != cameraController) {
            cameraController.takePicture();
        }
    }

    public void retakePhoto() {
        deletePhoto();
        cameraController.restartPreview();
    }

    /**
     * Removes itself first, so later layout passes never build a second controller. Without camera
     * permission it asks with request code 4097, and onPermissionsGranted starts the camera; with
     * permission it starts at once.
     */
    @Override
    public void onGlobalLayout() {
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            requestPermission(4097, this, Manifest.permission.CAMERA);
        } else {
            startCamera();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 4097) {
            startCamera();
        }
    }

    /**
     * Cancel, delayed success and any other finish call all go through this override and get the
     * slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    /**
     * Denial is only logged; the camera is not started and the activity stays open until
     * cancelled.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d("yzj_face", "on request permission result failed.");
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == actionButton) {
            onActionClicked();
        }
    }

    /**
     * Later resumes, such as a return from the background, restart a controller that reports it
     * has stopped; a null controller, for example while permission is still pending, is left
     * alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (cameraController != null && cameraController.isStopped()) {
            cameraController.start();
        }
    }

    /**
     * skipNextResume is armed whatever the config says; the guide is shown only when a config is
     * present and asks for it.
     */
    public void showGuideIfNeeded() {
        skipNextResume = true;
        if (enrollConfig != null && enrollConfig.showGuide) {
            guideLayout.show();
        }
    }

    /**
     * The orientation listener runs only while the preview surface exists, and it supplies the
     * screen angle read in onPictureTaken.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("yzj_face", "camera preview surface created.");
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }

}
