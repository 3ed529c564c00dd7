/*
 * Runs a Camera preview on a SurfaceView, records audio or video with MediaRecorder and takes
 * still photos. setSurfaceView registers this object as the holder callback: surface creation
 * reads the maximum view area, starts the preview through the controller, resizes the view to
 * cover that area and builds a recording profile from the preview size, while surface destruction
 * releases camera, recorder and orientation tracking. toggleRecord and the stop methods move the
 * recorder through prepare, start, stop and release under the recording flag; takePicture decodes,
 * rotates and mirrors the JPEG on a handler thread, then saves it to the output path.
 */
package com.galvonex.camera.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galvonex.camera.util.CameraLauncher;
import com.galvonex.common.util.AppEnvironment;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.logging.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class CameraRecorder implements SurfaceHolder.Callback {
    private static final String TAG = "a";
    private final com.galvonex.camera.preview.CameraController cameraManager;
    private final com.galvonex.camera.preview.CameraOrientation cameraHelper;
    private final OrientationListener orientationListener;
    private final CameraCallback callback;
    private final Activity activity;
    private MediaRecorder mediaRecorder;
    /**
     * Area the preview must cover, read from the surface view when its surface is first created
     * and kept once non-zero.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Scaled view size set by resetSurfaceViewSize; both stay 0 until a preview has started, which
     * makes getPreviewSize return null.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * 0 records microphone audio only, 1 records camera video with audio, and 2 is passed to the
     * controller when starting the preview and posts a CaptureEvent after resizing; any other
     * value prepares a recorder with only an output file set.
     */
    private int recordMode;
    private String outputPath;
    /**
     * True only between a successful MediaRecorder.start and the next stop; toggleRecord and the
     * stop methods read it to choose their path.
     */
    private boolean recording;
    private SurfaceHolder surfaceHolder;
    /**
     * Built from the current preview size and read by prepareRecord in mode 1; null until a
     * preview has started.
     */
    private CamcorderProfile profile;
    private SurfaceView mSurfaceView;

    public CameraRecorder(Activity act, CameraCallback callback, com.galvonex.camera.preview.CameraController.PreviewListener cameraHandler) {
        this.callback = callback;
        this.activity = act;
        cameraHelper = new com.galvonex.camera.preview.CameraOrientation(act);
        cameraManager = new com.galvonex.camera.preview.CameraController(cameraHelper, cameraHandler);
        orientationListener = new OrientationListener(act);
    }

    /**
     * Starts from CamcorderProfile quality 1, which is QUALITY_HIGH, keeping its frame rate and
     * audio settings, and overrides the frame size with the preview size. The bit rate is width
     * times 2 times height: 1280 by 720 gives 1,843,200.
     */
    private CamcorderProfile createProfile(Camera.Size size) {
        CamcorderProfile profile = CamcorderProfile.get(1);
        profile.videoFrameWidth = size.width;
        profile.videoFrameHeight = size.height;
        profile.videoBitRate = size.width * 2 * size.height;
        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        return profile;
    }


    /**
     * 准备录制视频
     **/
    private boolean prepareRecord() {
        // Builds and prepares a new recorder for the current mode; any failure reports error 10006
        // through the callback, releases the recorder and returns false, so the caller starts
        // recording only on true.
        Logger.d(TAG, "prepareRecord start.");
        try {
            mediaRecorder = new MediaRecorder();
            if (recordMode == 1) {
                // Mode 1 sets the flip parameter and unlocks the camera before handing it over,
                // since MediaRecorder can only use a Camera the app has unlocked. The calls follow
                // MediaRecorder's required order: sources, then output format, then size, rates
                // and encoders.
                cameraManager.setVideoFlip("flip-v");
                cameraManager.unlock();
                mediaRecorder.setCamera(cameraManager.getCamera());
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // profile is null if no preview has started, which throws here and ends in the
                // 10006 report below.
                mediaRecorder.setOutputFormat(profile.fileFormat);
                mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                // Parsed as (!device && !system) || !front: the profile size is used for a back
                // camera, or for the front camera when neither flag is set. Only a flagged front
                // camera takes the preview size, and when that is null no video size is set.
                if (!AppEnvironment.isFrontRecordFlipDevice() && !AppEnvironment.isFrontRecordFlipSystem() || !cameraManager.isFrontCamera()) {
                    mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                } else {
                    // 特定机型且为前置摄像头时，按当前预览尺寸设置录制大小
                    if (cameraManager.getPreviewSize() != null) {
                        Camera.Size size = cameraManager.getPreviewSize();
                        mediaRecorder.setVideoSize(size.width, size.height);
                    }
                }
                mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
                mediaRecorder.setVideoEncoder(profile.videoCodec);
                // Audio settings are applied unless the profile quality lies in the time-lapse
                // range, since time-lapse recording captures no audio.
                if (profile.quality < CamcorderProfile.QUALITY_TIME_LAPSE_LOW ||
                        profile.quality > CamcorderProfile.QUALITY_TIME_LAPSE_QVGA) {
                    mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
                    mediaRecorder.setAudioChannels(profile.audioChannels);
                    mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
                    mediaRecorder.setAudioEncoder(profile.audioCodec);
                }
                // The hint rotates the recorded video to the orientation the helper computes for
                // the current camera facing.
                mediaRecorder.setOrientationHint(cameraHelper.getOrientationForCamera(cameraManager.getCameraFacing()));
            } else if (recordMode == 0) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setOutputFile(outputPath);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            Logger.d(TAG, "prepareRecord init failed at:" + errMsg);
            if (callback != null) {
                callback.onError(10006, errMsg);
            }
            releaseRecorder();
            return false;
        }

        try {
            // prepare gets its own try so each failure type has its own log text, with the same
            // 10006 report and release.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            String errMsg = e.getMessage();
            Logger.d(TAG, "prepareRecord failed at IllegalStateException:" + errMsg);
            if (callback != null) {
                callback.onError(10006, errMsg);
            }
            releaseRecorder();
            return false;
        } catch (IOException e) {
            String errMsg = e.getMessage();
            Logger.d(TAG, "prepareRecord failed at IOException:" + errMsg);
            if (callback != null) {
                callback.onError(10006, errMsg);
            }
            releaseRecorder();
            return false;
        }
        Logger.d(TAG, "prepareRecord end.");
        return true;
    }

    /**
     * Clears the error listener before reset and release, then drops the reference; with no
     * recorder it does nothing, so repeated calls are allowed.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            Logger.d(TAG, "release Recorder");
        }
    }

    private void startRecordThread() {
        // Runs synchronously on the calling thread. recording becomes true only when start
        // succeeds; a failed start is logged and the recorder released, with no callback report.
        Logger.d(TAG, "startRecordThread.");
        if (prepareRecord()) {
            try {
                mediaRecorder.start();
                recording = true;
                Logger.d(TAG, "Start Record successful.");
            } catch (RuntimeException e) {
                Logger.d(TAG, "startRecordThread failed:" + e.getMessage());
                releaseRecorder();
            }
        }
    }

    private Bitmap decodeAndRotate(byte[] bytes) {
        // Returns null for missing, empty or undecodable data; otherwise the image is rotated by
        // the camera's display orientation.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        int rotation = cameraHelper.getDisplayOrientation(cameraManager.getCameraFacing(), false);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap fixedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when the matrix changes nothing, so the source
        // is recycled only when a new bitmap was made.
        if (fixedBitmap != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return fixedBitmap;
    }

    private void resetSurfaceViewSize(Camera.Size size) {
        // The shorter side becomes the width and the longer the height. The larger scale makes the
        // view cover the whole area and overflow one side: a 1920x1080 preview in a 1080x2160 area
        // gives scales 1.0 and 1.125, so the view becomes 1215x2160.
        int sizeW = Math.min(size.width, size.height);
        int sizeH = Math.max(size.width, size.height);
        float scaleW = mMaxWidth / (float) sizeW;
        float scaleH = mMaxHeight / (float) sizeH;
        float scale = Math.max(scaleW, scaleH);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        previewWidth = (int) (sizeW * scale);
        previewHeight = (int) (sizeH * scale);
        lp.width = previewWidth;
        lp.height = previewHeight;
        mSurfaceView.setLayoutParams(lp);
        Logger.d(TAG, "resetSurfaceViewSize: W =" + previewWidth + ",H =" + previewHeight);
        // Mode 2 posts CaptureEvent 101 on the default EventBus once the view has its new size.
        if (recordMode == 2) {
            EventBus.getDefault().post(new com.galvonex.camera.event.CaptureEvent(101));
        }
    }

    private Bitmap rotateBitmap(Bitmap oldBitmap, int orientationDegrees, boolean flipHorizontal) {
        // Rotation is applied first and the horizontal mirror after it. The source bitmap is
        // recycled when a new one was created, so callers must not use it afterwards.
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegrees);
        if (flipHorizontal) {
            matrix.postScale(-1, 1);
        }
        Bitmap fixedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        if (fixedBitmap != oldBitmap) {
            if (!oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
        return fixedBitmap;
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        Logger.d(TAG, "start Capture PreView.");
        // The controller returns the chosen preview size or null; on null the view size and
        // profile keep their earlier values.
        Camera.Size size = cameraManager.startPreview(surfaceHolder, mMaxWidth, mMaxHeight,
                recordMode == 2, callback);
        if (size != null) {
            resetSurfaceViewSize(size);
            profile = createProfile(size);
            Logger.d(TAG, "start Capture PreView at W=" + previewWidth + ",H =" + previewHeight);
        } else {
            Logger.d(TAG, "start Capture PreView failed.");
        }
    }

    private int rotationToDegrees(int rotation) {
        // Snaps a device rotation to a quarter turn: 45 to 134 gives 90, 135 to 224 gives 180, 225
        // to 314 gives 270, and anything else, such as 320, 10 or a negative value, gives 0.
        int degrees = 0;
        if (rotation <= 314 && rotation >= 45) {
            if (rotation < 135) {
                degrees = 90;
            } else if (rotation < 225) {
                degrees = 180;
            } else {
                degrees = 270;
            }
        }
        return degrees;
    }

    private void releaseCamera() {
        cameraManager.release();
    }


    /**
     * 开启/关闭录制
     **/
    public void toggleRecord() {
        // When recording, stops and releases the recorder, relocks the camera and clears the flag;
        // when idle, prepares and starts a new recording. A failed stop reports 10006 and deletes
        // the output file.
        Logger.d(TAG, "startRecord.");
        if (recording) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                String errMsg = e.getMessage();
                Logger.d(TAG, "startRecord occur exception:" + errMsg);
                if (callback != null) {
                    callback.onError(10006, errMsg);
                }
                FileUtils2.deleteFile(outputPath);//录制失败删除文件
            } finally {
                releaseRecorder();
            }
            // lock takes the camera back from the recorder so the app can use it again, after the
            // recorder has been released.
            cameraManager.lock();
            recording = false;
        } else {
            startRecordThread();
        }
    }

    public void takePicture(final com.galvonex.camera.preview.CameraController.VideoCallback videoCallback, final com.galvonex.camera.preview.CameraController.PictureCallback pictureCallback) {
        Logger.d(TAG, "takePicture.");
        // Does nothing without an open camera. Exceptions thrown by the capture call are logged
        // and reported to both callbacks as a failed capture.
        final Camera camera = cameraManager.getCamera();
        if (camera != null) {
            try {
                // Only the JPEG callback is supplied; the shutter and raw callbacks are null. Any
                // running auto focus is cancelled first.
                cameraManager.setPictureFlip("flip-v");
                camera.cancelAutoFocus();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, final Camera pictureCamera) {
                        // The preview is stopped as soon as the JPEG arrives; nothing in this
                        // class restarts it.
                        camera.stopPreview();
                        if (videoCallback != null) {
                            // This first report says only whether any JPEG bytes arrived, before
                            // decoding.
                            videoCallback.onRecordingState(data != null && data.length > 0);
                        }
                        // Device rotation is read when the picture arrives, not when the capture
                        // was requested.
                        final int orientation = orientationListener.getRotation();
                        Camera.Parameters params = camera.getParameters();
                        final boolean mirror;
                        // 系统未做翻转且为前置摄像头时需要镜像
                        mirror = !isSnapshotFlipped(params) && isFlipSupported();
                        // Decoding and rotation run on the getShootBitmap handler, off the camera
                        // callback. The display-orientation rotation in decodeAndRotate comes
                        // first, then the device rotation and mirror; rotateDegree tells the
                        // callback whether that second step was needed.
                        ThreadUtils.getHandler("getShootBitmap").post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap imageData = decodeAndRotate(data);
                                int degrees = rotationToDegrees(orientation);
                                boolean rotateDegree = degrees != 0 || mirror;
                                if (rotateDegree && imageData != null) {
                                    imageData = rotateBitmap(imageData, degrees, mirror);
                                }
                                if (videoCallback != null) {
                                    Logger.d(TAG, "handleReturnShootBitmap.");
                                    videoCallback.onVideoCaptured(imageData != null, imageData, rotateDegree, orientation, 0);
                                }
                                Logger.d(TAG, "savePhotoToLocal.");
                                // imageData is passed as it is, possibly null, together with the
                                // output path and picture callback.
                                CameraLauncher.savePhotoToLocal(activity, imageData, outputPath, pictureCallback);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "take photo occur exception:" + e.getMessage());
                if (videoCallback != null) {
                    videoCallback.onRecordingState(false);
                    videoCallback.onVideoCaptured(false, null, false, 0, 0);
                }
                if (pictureCallback != null) {
                    pictureCallback.onPhotoCaptured(false, null, 0);
                }
            }
        }
    }

    /**
     * 重新计算最佳相机参数
     */
    public void switchCamera(final CameraCallback cameraCallback) {
        Logger.d(TAG, "switchCamera start.");
        // This restarts the preview with the given callback. Like startPreview, it resizes the
        // SurfaceView and rebuilds the profile when the preview starts.
        cameraManager.switchCamera();
        // Uses the stored surface holder, so the surface must still exist for the new preview to
        // start.
        Camera.Size size = computeBestSize(cameraCallback);
        if (size != null) {
            resetSurfaceViewSize(size);
            profile = createProfile(size);
        }
        Logger.d(TAG, "switchCamera end.");
    }

    /**
     * 获取录制视频保存地址
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * @return Point(int x, int y)
     * 当前相机真实预览大小,已重新计算分辨率
     */
    public Point getPreviewSize() {
        // Returns null until a preview has been sized, since both dimensions start at 0.
        if (previewHeight > 0 && previewWidth > 0) {
            return new Point(previewWidth, previewHeight);
        }
        return null;
    }

    /**
     * 停止录制视频,保存视频
     */
    public void stopRecordSave() {
        Logger.d(TAG, "stopRecordSave");
        // The flag is cleared before stopping, so a second call does nothing. A failed stop
        // reports 10007 and the output file is kept; the recorder is released either way.
        if (recording) {
            recording = false;
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
            } catch (RuntimeException stopRuntimeException) {
                String errMsg = stopRuntimeException.getMessage();
                Logger.d(TAG, "stopRecordSave failed at:" + errMsg);
                if (callback != null) {
                    callback.onError(10007, errMsg);
                }
            } finally {
                releaseRecorder();
            }
        }
    }

    /**
     * 停止录制视频,不保存视频
     */
    public void stopRecordUnSave() {
        Logger.d(TAG, "stopRecordUnSave");
        // Same stop sequence as stopRecordSave, but the output file is deleted afterwards whether
        // stop succeeded or not, and also inside the catch before the error is reported.
        if (recording) {
            recording = false;
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
            } catch (RuntimeException stopRuntimeException) {
                String errMsg = stopRuntimeException.getMessage();
                Logger.d(TAG, "stopRecordUnSave failed:" + errMsg);
                FileUtils2.deleteFile(outputPath);//录制失败删除文件
                if (callback != null) {
                    callback.onError(10007, errMsg);
                }
            } finally {
                releaseRecorder();
            }
            FileUtils2.deleteFile(outputPath);
        }
    }

    public com.galvonex.camera.preview.CameraController getCameraManager() {
        return cameraManager;
    }

    /**
     * @return 当时是否支持拍照翻转
     */
    public boolean isFlipSupported() {
        // Flip support here means only that the current camera is the front one.
        return cameraManager.isFrontCamera();
    }

    public Camera.Size computeBestSize(CameraCallback cameraCallback) {
        // Restarts the preview on the stored holder with the same maximum area and mode flag as
        // startPreview and returns the chosen size or null; it does not resize the view.
        return cameraManager.startPreview(surfaceHolder, mMaxWidth, mMaxHeight, recordMode == 2, cameraCallback);
    }


    public void setSurfaceView(SurfaceView surfaceView) {
        // Registers this object on the holder so surfaceCreated and surfaceDestroyed arrive here;
        // it must run before the surface is created for the preview to start. The fixed size is
        // the last computed preview size.
        this.mSurfaceView = surfaceView;
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        Logger.d(TAG, "setSurfaceView previewW=" + previewWidth + ",previewH =" + previewHeight);
    }

    /**
     * @param params Camera.Parameters params
     * @return 该设备当时是否进行拍照翻转处理
     */
    public boolean isSnapshotFlipped(Camera.Parameters params) {
        // True only on Android 9 and below when the flattened parameter string contains
        // snapshot-picture-flip; on later versions this returns false.
        boolean isFlipShotPicture = false;
        if (params != null) {
            String flatParams = params.flatten();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (!TextUtils.isEmpty(flatParams) && flatParams.contains("snapshot-picture-flip")) {
                    isFlipShotPicture = true;
                }
            }
        }
        return isFlipShotPicture;
    }

    public void destroy() {
        // Releases the camera first, then any recorder.
        releaseCamera();
        releaseRecorder();
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The maximum size is read only while still 0, so a later surface keeps the first measured
        // area.
        if (mMaxWidth == 0) {
            mMaxWidth = mSurfaceView.getWidth();
        }
        if (mMaxHeight == 0) {
            mMaxHeight = mSurfaceView.getHeight();
        }
        Logger.d(TAG, "surfaceView maxW=" + mMaxWidth + ",maxHeight =" + mMaxHeight);
        surfaceHolder = holder;
        // The preview starts before orientation tracking is enabled; takePicture reads that
        // tracker's rotation.
        startPreview(holder);
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera, any recorder and orientation tracking all shut down with the surface; the
        // recorder is released directly, without a stop call.
        cameraManager.release();
        if (mediaRecorder != null) {
            releaseRecorder();
        }
        orientationListener.disable();
    }

    public void setRecordMode(int recordMode) {
        // Read when the preview starts and when a recorder is prepared, so it needs setting before
        // the surface is created.
        this.recordMode = recordMode;
    }

    public void setOutputPath(String outputPath) {
        // Target of both recordings and saved photos; failed or unsaved recordings delete the file
        // at this path.
        this.outputPath = outputPath;
    }
}
