/*
 * Runs face-recognition sign-in on a full-screen front-camera preview and compares the captured
 * photo through FaceCompareService. As in enrollment, the first layout pass triggers the
 * permission check and CameraController setup. A sign-in tap checks the network and
 * RecognizeGuard, then takes one picture at a time under the recognizing flag. The picture is
 * processed with the config's watermark, compared, and shown as success or failure. After a delay,
 * success posts the result and finishes, while failure deletes the photo and restarts the preview.
 * The back key is consumed, so closing goes through the close button, the guard prompt or a
 * successful match.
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
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.listener.FaceStatusListener;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.result.FaceCompareCallback;
import com.galvonex.face.result.FaceResult;
import com.galvonex.face.util.FaceUtils;
import com.galvonex.face.util.RecognizeGuard;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.compare.FaceCompareService;
import com.galvonex.face.util.photo.CameraCallback;
import com.galvonex.face.util.photo.CameraController;
import com.galvonex.face.util.photo.PhotoProcessor;
import com.galvonex.face.viewmodel.FaceRecognizeViewModel;
import com.galvonex.face.widget.view.RecognizeStatusLayout;
import com.galvonex.logging.Logger;
import com.galvonex.module.face.R;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.StatusBarHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class FaceRecognizeActivity extends MelveNixFragmentActivity
        implements SurfaceHolder.Callback, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PermissionCallback {
    /**
     * Read from the launching intent; onPhotoCaptured reads its waterMark, and
     * RecognizeGuard.check receives the whole config.
     */
    protected FaceRecognizeConfig recognizeConfig;
    private SurfaceView previewView;
    private ScreenOrientationListener orientationListener;
    private FaceRecognizeViewModel viewModel;
    private RecognizeStatusLayout statusLayout;
    private TextView actionButton;
    private View closeButton;
    private CameraController cameraController;
    private String photoPath;
    /**
     * Armed by markStarted so the onResume that follows creation does not start the camera;
     * onGlobalLayout or the permission callback starts it instead.
     */
    private boolean skipNextResume;
    private io.reactivex.disposables.Disposable recognizeDisposable;
    /**
     * -1 until markStarted stores the wall-clock time at creation; handed to RecognizeGuard.check
     * on each sign-in tap.
     */
    private long startTime = -1;
    /**
     * True from a sign-in tap until the compare result is handled or processing yields no path;
     * while it is set, further taps take no picture.
     */
    private AtomicBoolean recognizing = new AtomicBoolean(false);

    private void initViewModel() {
        viewModel = FaceRecognizeViewModel.of(this);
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
     * Same setup as enrollment except that the controller is built in recognize mode; it needs the
     * measured preview size, so it runs only after layout.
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

                Camera.Parameters parameters = camera.getParameters();
                Camera.Size preview = parameters.getPreviewSize();
                Logger.d("yzj_face", "onCameraOpened preview height=" + preview.height + ",width =" + preview.width);
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
            }

            @Override
            public void onCameraClosed() {
                Logger.d("yzj_face", "onCameraClosed: ");
            }

            @Override
            public void onPictureTaken(byte[] data, int cameraRotation, boolean isMirror) {
                Logger.d("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getRotation());

                onPhotoCaptured(data, cameraRotation, isMirror, orientationListener.getRotation());
            }
        };
        cameraController = new CameraController.Builder()
                .setPreviewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .setDisplayRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setMirrored(false)
                .setSurfaceView(previewView)
                .setRecognizeMode(true)
                .setCallback(callback)
                .build();
        cameraController.init();
        cameraController.start();
    }

    /**
     * Only the sign-in text triggers anything, and the checks run in order. With no network, a
     * toast is shown and nothing else happens. If RecognizeGuard.check returns true, a prompt is
     * shown, a result code of 100 closes the activity, and no picture is taken. Otherwise a
     * picture is taken unless one is already in progress.
     */
    private void onActionClicked() {
        String text = actionButton.getText().toString();
        if (TextUtils.equals(DeviceUtils.getStringById(R.string.face_btn_recognize_sign_in), text)) {
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show(this, R.string.face_tips_net_available);
                return;
            }
            if (RecognizeGuard.check(recognizeConfig, startTime)) {
                FaceUtils.showPrompt(this, new FaceStatusListener() {
                    @Override
                    public void onResult(int errCode) {
                        if (errCode == 100) {
                            finish();
                        }
                    }
                });
                return;
            }
            // Example: on two quick taps, the first sets recognizing to true and takes a picture.
            // The second sees true and is ignored until recognizePhoto or handleCompareResult
            // clears the flag.
            if (!recognizing.get()) {
                recognizing.set(true);
                capturePhoto();
            }
        }
    }

    private void readConfig() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG") != null) {
            recognizeConfig = (FaceRecognizeConfig) DeviceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"));
        }
    }

    private void initViews() {
        // The status bar helper is set up before the views are looked up.
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setup();

        previewView = findViewById(R.id.previewView);
        SurfaceHolder holder = previewView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // Starting the camera from the first global layout guarantees the preview has a measured
        // size for startCamera.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);

        closeButton = findViewById(R.id.btnClose);
        statusLayout = findViewById(R.id.recognizeStatusLayout);
        actionButton = findViewById(R.id.btnAction);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Success needs both compareSuccess and isAuthPassed; a compare that ran but did not pass
     * authentication shows failure. The status appears at once, and handleCompareResult applies
     * the same test again after the delay.
     */
    private void showResult(FaceCompareWrapper wrapper) {
        if (wrapper.compareSuccess && wrapper.isAuthPassed()) {
            statusLayout.showSuccess();
        } else {
            statusLayout.showFailure();
        }
        handleCompareResult(wrapper);
    }

    /**
     * After 650 ms a success posts the wrapper on the default EventBus, returns it in the result intent and
     * finishes. A failure deletes the photo, restarts preview and hides the status so the user can
     * tap again.
     */
    private void handleCompareResult(final FaceCompareWrapper wrapper) {
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared only after the 650 ms delay, so taps while the result is on screen take
                // no new picture.
                recognizing.set(false);
                if (wrapper.compareSuccess && wrapper.isAuthPassed()) {
                    EventBus.getDefault().post(wrapper);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", wrapper);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Deletes the failed photo and restarts the preview, then hides the status so
                    // the sign-in button can be used again.
                    retakePhoto();
                    statusLayout.dismiss();
                }
            }
        }, 650);
    }

    /**
     * An empty path clears recognizing so the next tap can retry, then shows a toast. Otherwise
     * progress is shown and the file is sent for comparison. The callback wraps the success flag,
     * faceResult's code, file id, error and compare data, and passes them to showResult.
     */
    private void recognizePhoto(final String path) {
        if (TextUtils.isEmpty(path)) {
            recognizing.set(false);
            ToastUtil.show(this, R.string.face_take_picture_error);
            return;
        }
        NetworkPermissionUtil.onPhotoTaken(path);
        statusLayout.showProgress();
        FaceCompareService.compare(path, new FaceCompareCallback() {
            @Override
            public void onCompareResult(boolean isSuccess, String fileId, String error, FaceCompareData compareData, FaceResult faceResult) {
                showResult(FaceCompareWrapper.wrap(isSuccess, faceResult.code, fileId, error, compareData));
            }

        });
    }

    /**
     * The picture is processed with false for the third argument and the configured watermark,
     * unlike enrollment. The path is stored in photoPath before emission so a failed compare's
     * retakePhoto can delete it, and the consumer forwards it to recognizePhoto.
     */
    public void onPhotoCaptured(final byte[] data, final int cameraRotation, final boolean isMirror, final int screenAngle) {
        Logger.d("yzj_face", "recognize photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);

        recognizeDisposable = AsyncTaskUtils.execute(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String photo = PhotoProcessor.processPhoto(data, cameraRotation, false, !isMirror,
                        recognizeConfig.waterMark);
                photoPath = photo;
                emitter.onNext(photo);
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                recognizePhoto(result);
            }
        }, 0);
    }

    public void disposeRequest () {
        if (null != recognizeDisposable) {
            if (!recognizeDisposable.isDisposed()) {
                recognizeDisposable.dispose();
            }
        }
    }

    /**
     * requestWindowFeature must come before content is set. readConfig runs before markStarted so
     * the guard later sees both the config and the start time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_recognize);
        StatusBarUtils.setTranslucentStatus(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        readConfig();
        initViewModel();
        initViews();
        markStarted();
    }

    /**
     * Disposing the pending task stops a late result from reaching recognizePhoto after
     * destruction.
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

    /**
     * The null check lets a failed compare land safely even if the camera was already released.
     */
    public void retakePhoto() {
        deletePhoto();
        if (null != cameraController) {
            cameraController.restartPreview();
        }
    }

    /**
     * Removes itself first so only one controller is ever built from layout. Without camera
     * permission it asks with request code 4097 and waits for onPermissionsGranted; with
     * permission it starts the camera now.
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
     * Every finish call, whether close, guard prompt or success, gets the slide-out transition
     * through this override.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    /**
     * Denial is only logged; the camera is never started, and the close button remains the way
     * out.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d("yzj_face", "on request permission result failed.");
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == actionButton) {
            onActionClicked();
        }
    }

    /**
     * Returning true consumes the back key so it cannot close the screen; other keys keep default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Later resumes restart a controller that reports it has stopped; a null controller is left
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
     * Called once from onCreate; it arms skipNextResume and records the start time that
     * RecognizeGuard.check receives.
     */
    public void markStarted() {
        skipNextResume = true;
        startTime = System.currentTimeMillis();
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
