/*
 * Opens and drives one legacy android.hardware.Camera kept in mCamera, together with the chosen
 * facing and the preview size picked last. startPreview opens the camera lazily, sets display
 * orientation through CameraOrientation, picks preview, picture or video sizes through
 * KDCameraUtils, sets a focus mode, applies everything with one setParameters, starts the preview
 * and notifies PreviewListener. Flash, zoom, focus and flip calls each fetch a Parameters copy,
 * change it and write it back with setParameters. Most of them do nothing or return a default
 * while no camera is open, so startPreview or switchCamera must run first. The facing is read from
 * UserPrefs at construction and written back by switchCamera.
 */
package com.galvonex.camera.preview;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.melvenix.android.data.team.UserPrefs;
import com.galvonex.camera.business.CameraErrorCallback;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.util.KDCameraUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.util.ViewHeightUtils;
import com.galvonex.logging.Logger;

import java.util.List;

public class CameraController implements com.galvonex.camera.business.CameraStatus {

    private static final String TAG = "a";
    /**
     * Holds a CameraInfo facing constant, not a camera id; it starts from the saved preference and
     * only switchCamera changes it.
     */
    private int cameraFacing;
    /**
     * Null until startPreview or switchCamera opens a camera; close and release set it back to
     * null.
     */
    private Camera mCamera;
    /**
     * Set by startPreview to the chosen preview size and returned by getPreviewSize; a local
     * variable of the same name inside startPreview holds the picture or video size instead.
     */
    private Camera.Size optimalSize;// 适配大小
    private final CameraOrientation orientationHelper;
    private final PreviewListener previewListener;
    /**
     * Makes onFirstPreview fire once for the life of this controller, across preview restarts and
     * camera switches.
     */
    private boolean previewNotified;

    public CameraController(CameraOrientation orientationHelper,
                            PreviewListener previewListener) {
        this.orientationHelper = orientationHelper;
        this.previewListener = previewListener;
        this.cameraFacing = UserPrefs.isOpenCustomFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 设为持续video对焦模式，添加判断避免频繁设置
     */
    private void setContinuousVideoFocus() {
        // Cancels any running autofocus before changing mode. Falls back to FOCUS_MODE_AUTO when
        // continuous-video focus is not listed; if neither mode is listed, the mode stays as it
        // was, but setParameters still runs.
        if (mCamera != null) {
            // These edits are made on a Parameters copy and applied with setParameters below.
            mCamera.cancelAutoFocus();//取消上次对焦
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (KDCameraUtils.isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            } else {
                setAutoFocusMode(parameters);
            }
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 设为持续photo对焦模式，添加判断避免频繁设置
     */
    private void setContinuousPictureFocus() {
        // Same steps as the video variant, using continuous-picture focus and the same fallback to
        // auto.
        if (mCamera != null) {
            mCamera.cancelAutoFocus();//取消上次对焦
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (KDCameraUtils.isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                setAutoFocusMode(parameters);
            }
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Stops the preview before releasing, unlike release(); switchCamera relies on this before it
     * opens another camera.
     */
    private void close() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 相机支持自动对焦时，设为自动对焦模式
     */
    private void setAutoFocusMode(Camera.Parameters parameters) {
        // Only changes the passed Parameters; the caller must apply them. If auto focus is not
        // listed, the mode is left untouched.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (KDCameraUtils.isSupported(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
    }


    /**
     * 获取camera
     */
    public Camera getCamera() {
        // Returns null while no camera is open.
        return mCamera;
    }

    /**
     * 开始预览
     */
    public Camera.Size startPreview(SurfaceHolder previewSurface, int surfaceW, int surfaceH, boolean isPhoto, CameraErrorCallback businessCallback) {
        // Returns the chosen preview size, or null when any step throws. Failures such as
        // Camera.open or setPreviewDisplay throwing are caught below and reported as error 10005.
        try {
            // 打开相机
            if (mCamera == null) {
                // Opens the first camera with this facing, as switchCamera does; its id need not
                // equal the facing value.
                int cameraId = cameraFacing;
                // If no camera has this facing, cameraId keeps the facing value itself; for
                // example, facing front (1) with no front camera opens id 1.
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == cameraFacing) {
                        cameraId = i;
                        break;
                    }
                }
                mCamera = Camera.open(cameraId);//后置摄像头:Camera.CameraInfo.CAMERA_FACING_BACK,前置:Camera.CameraInfo.CAMERA_FACING_FRONT
            }
            if (mCamera != null) {
                // 浏览角度设定
                mCamera.setDisplayOrientation(orientationHelper.getDisplayOrientation(cameraFacing, true));
                // The surface must be attached before startPreview; an IOException here is caught
                // below.
                mCamera.setPreviewDisplay(previewSurface);

                // 尺寸设定
                Camera.Parameters params = mCamera.getParameters();

                List<Camera.Size> supportPreviewSizes = params.getSupportedPreviewSizes(); // 预览尺寸大小
                Camera.Size optimalPreviewSize;
                Camera.Size optimalSize;
                // The screen height is used only by the video size choice below.
                int ScreenHeight = ViewHeightUtils.getScreenHeight();
                Logger.d(TAG, "camera surface view maxW=" + surfaceW + ",maxH=" + surfaceH + ",ScreenH=" + ScreenHeight);
                // In photo mode the picture size and the preview size are chosen separately, the
                // preview from the surface size and the picture from the supported picture sizes.
                // In video mode one size serves both.
                if (isPhoto) {
                    //支持的拍照尺寸
                    List<Camera.Size> supportPicSizes = params.getSupportedPictureSizes();
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append("支持的拍照尺寸:");
                    for (Camera.Size size : supportPicSizes) {
                        // Sizes are logged as {height,width}, the reverse of the Size field order.
                        sb1.append("{" + size.height + "," + size.width + "}");
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("支持的预览尺寸:");
                    for (Camera.Size size : supportPreviewSizes) {
                        sb2.append("{" + size.height + "," + size.width + "}");
                    }
                    Logger.d(TAG, "camera support picture size list=" + sb1.toString());
                    Logger.d(TAG, "camera support preview size list=" + sb2.toString());
                    //photo预览尺寸按surface尺寸计算
                    optimalPreviewSize = KDCameraUtils.getOptimalPreviewSize(params, new Point(surfaceW, surfaceH));
                    //最优拍照尺寸
                    optimalSize = KDCameraUtils.getOptimalPictureSize(supportPicSizes, surfaceW, surfaceH);
                    // Picture size is written only in photo mode; in video mode the camera keeps
                    // its current picture size.
                    params.setPictureSize(optimalSize.width, optimalSize.height);// 照片最佳尺寸
                    Logger.d(TAG, "startPreView_photo: optimalPicSize W=" + optimalSize.width + ", H=" + optimalSize.height);
                    Logger.d(TAG, "startPreView_photo: optimalPreviewSize W=" + optimalPreviewSize.width + ", H=" + optimalPreviewSize.height);
                } else {
                    //视频预览、录制的分辨率一致
                    optimalPreviewSize = KDCameraUtils.getOptimalVideoSize(params.getSupportedVideoSizes(), supportPreviewSizes, surfaceW, surfaceH, ScreenHeight, 1000, false);
                    // optimalSize here is the local variable, used only in the log below.
                    optimalSize = optimalPreviewSize;
                    Logger.d(TAG, "startPreView_video: optimalVideoSize W=" + optimalPreviewSize.width + ", H=" + optimalPreviewSize.height);
                    Logger.d(TAG, "startPreView_video: optimalPreviewSize W=" + optimalPreviewSize.width + ", H=" + optimalPreviewSize.height);
                }
                //最优预览
                this.optimalSize = optimalPreviewSize;//记录预览尺寸
                // The preview size goes into params and takes effect only at the final
                // setParameters. The field above is already set, so it keeps the new size even if
                // a later step throws.
                params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                Logger.d(TAG, "startPreView optimalPreviewSizeW=" + optimalPreviewSize.width + ",optimalSizeH =" + optimalPreviewSize.height);
                Logger.d(TAG, "startPreView optimalMediaSizeW=" + optimalSize.width + ",optimalMediaSizeH =" + optimalSize.height);

                if (isPhoto) {
                    // These focus helpers apply their own Parameters copy; the chosen focus mode is
                    // then copied into params, which is applied below.
                    setContinuousPictureFocus();
                } else {
                    setContinuousVideoFocus();
                }
                // params was read before the focus helper applied its own copy, so without this
                // line the final setParameters would put the old focus mode back.
                params.setFocusMode(mCamera.getParameters().getFocusMode());
                // The list is of picture formats despite the variable name; format 256 and quality
                // 100 are set only when 256 is listed.
                List<Integer> supportedPreviewFormats = params.getSupportedPictureFormats();
                if (KDCameraUtils.isFormatSupported(supportedPreviewFormats, 256)) {
                    params.setPictureFormat(256);
                    params.setJpegQuality(100);
                }
                // Sizes, focus and format are applied in one call, and only then does the preview
                // start.
                mCamera.setParameters(params);
                mCamera.startPreview();
                // onFirstPreview runs once per controller and onPreviewReady on every successful
                // start; neither runs when startPreview fails.
                if (previewListener != null) {
                    if (!previewNotified) {
                        previewNotified = true;
                        previewListener.onFirstPreview();
                    }
                    previewListener.onPreviewReady();
                }
                return optimalPreviewSize;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            Logger.d(TAG, "doStartPreView failed:" + message);
            if (businessCallback != null) {
                businessCallback.onError(10005, message);
            }
        }
        // Reached only through the catch above; the callback gets the exception message, which may
        // be null.
        return null;
    }

    /**
     * Returns the state it reports, not the mode it set. A request for auto gives auto, torch and
     * on both give on, and anything else gives off, even when the matching mode is not supported.
     * It returns off when there is no camera, no Parameters, an empty current flash mode, no
     * supported modes, or an exception. For example, a torch request with torch listed and the
     * mode off sets torch and returns FlashState.on. setParameters runs only when the mode
     * actually changes.
     */
    public FlashState applyFlashState(FlashState state) {
        FlashState flashState = FlashState.off;
        try {
            if (mCamera == null) {
                return flashState;
            }
            Camera.Parameters cameraParameters = mCamera.getParameters();
            if (cameraParameters == null) {
                return flashState;
            }
            String flashMode = mCamera.getParameters().getFlashMode();
            if (TextUtils.isEmpty(flashMode)) {
                return flashState;
            }
            Camera.Parameters params = mCamera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();

            // The camera lists no flash modes, so nothing is set and off is returned.
            if (flashModes == null || flashModes.size() <= 0) {
                //没闪光灯无需设置，
            } else if (state == FlashState.auto) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    if (!TextUtils.equals(params.getFlashMode(), Camera.Parameters.FLASH_MODE_AUTO)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mCamera.setParameters(params);
                    }
                }
                flashState = FlashState.auto;
            } else if (state == FlashState.torch) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    if (!TextUtils.equals(params.getFlashMode(), Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(params);
                    }
                }
                flashState = FlashState.on;
            } else if (state == FlashState.on) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    if (!TextUtils.equals(params.getFlashMode(), Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        mCamera.setParameters(params);
                    }
                }
                flashState = FlashState.on;
            } else {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    if (!TextUtils.equals(params.getFlashMode(), Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(params);
                    }
                }
            }
        } catch (Exception e) {
        }
        return flashState;
    }

    /**
     * 自动对焦
     * 点击对焦一次，后续便是连续对焦
     */
    public void autoFocus(final boolean pictureMode, final AutoFocusListener listener) {
        // No camera means no callback at all, and the listener is not called.
        if (mCamera == null) {
            return;
        }
        // Switches to FOCUS_MODE_AUTO and starts a one-shot focus. On success the callback
        // switches to the continuous mode that matches pictureMode, and on failure the camera
        // stays in auto mode. If auto focus is not listed, the listener gets false and the camera
        // is not touched.
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusMode = parameters.getSupportedFocusModes();
        if (KDCameraUtils.isSupported(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // setParameters runs even when the mode was already auto.
            mCamera.setParameters(parameters);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        if (pictureMode) {
                            setContinuousPictureFocus();
                        } else {
                            setContinuousVideoFocus();
                        }
                    }
                    // The listener gets the result whether focus succeeded or not, after any mode
                    // change.
                    if (listener != null) {
                        listener.onAutoFocusResult(success);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onAutoFocusResult(false);
            }

        }
    }

    /**
     * Checks a device-wide package feature rather than the open camera, so it works with no camera
     * open.
     */
    @Override
    public boolean isFlashSupported() {
        return hasFlash();
    }

    public boolean hasFlash() {
        return AppContextHolder.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Unlike applyFlashState, torch maps back to torch here. No camera, no Parameters, an empty or
     * unknown mode, or an exception all give auto.
     */
    public FlashState getFlashState() {
        if (mCamera == null) {
            return FlashState.auto;
        }
        try {
            if (mCamera.getParameters() == null) {
                return FlashState.auto;
            }
            String flashMode = mCamera.getParameters().getFlashMode();
            if (TextUtils.isEmpty(flashMode)) {
                return FlashState.auto;
            }

            if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
                return FlashState.auto;
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                return FlashState.torch;
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                return FlashState.on;
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                return FlashState.off;
            } else {
                return FlashState.auto;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FlashState.auto;
    }

    /**
     * Closes the current camera, then opens the first camera whose facing differs and saves the
     * new facing. If none differs, mCamera stays null and the facing is unchanged, so the next
     * startPreview reopens the same facing. No preview is started here, so the caller must call
     * startPreview again. An exception from Camera.open is not caught here and comes after
     * cameraFacing has already changed.
     */
    public void switchCamera() {
        close();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();//获取摄像头个数
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, cameraInfo);//获取每个摄像头的信息
            if (cameraInfo.facing != this.cameraFacing) {//找到与当前朝向不同的摄像头
                this.cameraFacing = cameraInfo.facing;
                // Opens by cameraIndex, the id of the camera found.
                mCamera = Camera.open(cameraIndex);//打开摄像头
                UserPrefs.setOpenCustomFrontCamera(isFrontCamera());
                break;
            }
        }
    }

    /**
     * Null until startPreview has chosen a size.
     */
    public Camera.Size getPreviewSize() {
        return this.optimalSize;
    }

    /**
     * Does the same as applyFlashState with off, but returns nothing and prints any exception.
     */
    public void turnOffFlash() {
        try {
            if (mCamera == null) {
                return;
            }
            if (mCamera.getParameters() == null) {
                return;
            }
            Camera.Parameters params = mCamera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes != null && flashModes.size() > 0) {//防止不同手机无闪光灯情况下崩溃
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    if (!TextUtils.equals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode())) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(params);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the scale to a zoom index as (scale - 1) * 100, truncated, and returns the scale
     * actually used. For example, with maxZoom 60, scale 1.5 gives index 50 and returns 1.5, while
     * scale 2.0 gives 100, which is capped to 60 and returns 1.6. No camera, no zoom support, or a
     * scale of 1 or less returns 1; the last case also resets the zoom to 0.
     */
    public float setZoom(float scale) {
        if (mCamera != null && mCamera.getParameters() != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return 1f;
            }
            //最终倍率不可小于1倍
            if (scale <= 1f) {
                parameters.setZoom(0);
                mCamera.setParameters(parameters);
                return 1f;
            } else {

                int setZoom = (int) ((scale - 1) * 100f);
                if (setZoom < parameters.getMaxZoom()) {
                    parameters.setZoom(setZoom);
                    mCamera.setParameters(parameters);
                    return scale;
                } else {//如果设置倍率超出手机最大值，则为手机最大倍率
                    parameters.setZoom(parameters.getMaxZoom());
                    mCamera.setParameters(parameters);
                    return 1f + parameters.getMaxZoom() * 1f / 100;
                }
            }
        }
        return 1;
    }

    /**
     * Camera.lock takes the camera back after unlock; it does nothing while no camera is open.
     */
    public void lock() {
        if (mCamera != null) {
            Logger.d(TAG, "camera lock.");
            mCamera.lock();
        }
    }

    /**
     * Only for the front camera, SDK P or lower, and only when the flattened parameters already
     * contain the "video-flip=" key; status is written as given. Any error is printed and ignored.
     */
    public void setVideoFlip(String status) {
        if (mCamera != null && isFrontCamera()) {//仅前置摄像头
            Logger.d(TAG, "setVideoFlip at value:" + status);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                try {
                    String config = parameters.flatten();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !TextUtils.isEmpty(config) && config.contains("video-flip=")) {//设置视频翻转
                        parameters.set("video-flip", status);
                        mCamera.setParameters(parameters);//设置是否反转录像
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same rules as setVideoFlip, checking for the "snapshot-picture-flip" key instead.
     */
    public void setPictureFlip(String status) {
        if (mCamera != null && isFrontCamera()) {//仅前置摄像头
            Logger.d(TAG, "setPictureFlip at value:" + status);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                try {
                    String config = parameters.flatten();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !TextUtils.isEmpty(config) && config.contains("snapshot-picture-flip")) {//设置拍照翻转
                        parameters.set("snapshot-picture-flip", status);
                        mCamera.setParameters(parameters);//设置是否反转照片
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases without stopping the preview first, unlike close.
     */
    public void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Camera.unlock lets another process use this camera until lock is called.
     */
    public void unlock() {
        if (mCamera != null) {
            Logger.d(TAG, "camera unlock.");
            mCamera.unlock();
        }
    }

    public interface PictureCallback {
        void onPhotoCaptured(boolean done, Bitmap bitmap, int orientation);
    }

    public interface VideoCallback {
        void onRecordingState(boolean success);

        void onVideoCaptured(boolean done, Bitmap preview, boolean start, int orientation, int cameraFacing);
    }

    /**
     * Both callbacks are made from startPreview after the preview starts: onFirstPreview before
     * onPreviewReady, and onFirstPreview only the first time.
     */
    public interface PreviewListener {
        public void onFirstPreview();

        public void onPreviewReady();
    }

    /**
     * autoFocus calls this at most once per call, and not at all when no camera is open.
     */
    public interface AutoFocusListener {
        public void onAutoFocusResult(boolean success);
    }

}
