/*
 * Binds the capture screen's views and switches them between photo and video modes, focus hints,
 * flash icon states and recording feedback. The constructor looks up its views from the activity's
 * layout, so the activity's content must already be set when it runs. Clicks come back through
 * onClick once bindClickListeners has been called and are forwarded to the matching activity
 * handler. Several public methods return early once the activity is destroyed, so those calls
 * leave the views untouched after teardown.
 */
package com.galvonex.camera.business;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.ScreenUtils;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.util.CameraLauncher;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.AppContext;
import com.galvonex.logging.Logger;
import com.galvonex.module.camera.R;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.dialog.DialogFactory;

public class CameraCaptureView implements View.OnClickListener {
    ImageView focusTipView;
    RelativeLayout topBar;
    RelativeLayout bottomBar;
    ImageView backButton;
    ImageView changeCameraButton;
    ImageView flashButton;
    ImageView shootButton;
    ImageView recordButton;
    ImageView recordPointView;
    TextView recordTimeText;
    CircleProgressView recordProgress;
    AnimationDrawable pointAnimation;
    SurfaceView mSurfaceView;
    CameraCaptureActivity activity;

    public CameraCaptureView(CameraCaptureActivity cameraCaptureActivity) {
        this.activity = cameraCaptureActivity;
        mSurfaceView = cameraCaptureActivity.findViewById(R.id.surface_camera);
        focusTipView = cameraCaptureActivity.findViewById(R.id.iv_focus_tip);
        recordButton = cameraCaptureActivity.findViewById(R.id.act_make_video_iv_record);
        topBar = cameraCaptureActivity.findViewById(R.id.rl_top_operation);
        bottomBar = cameraCaptureActivity.findViewById(R.id.rl_bottom_bar);
        backButton = cameraCaptureActivity.findViewById(R.id.iv_back_cancel);
        changeCameraButton = cameraCaptureActivity.findViewById(R.id.iv_change_camera);
        recordPointView = cameraCaptureActivity.findViewById(R.id.iv_point_record);
        flashButton = cameraCaptureActivity.findViewById(R.id.iv_light_forbidden);
        recordTimeText = cameraCaptureActivity.findViewById(R.id.tv_video_record_time);
        shootButton = cameraCaptureActivity.findViewById(R.id.shootIV);
        recordProgress = cameraCaptureActivity.findViewById(R.id.act_make_video_cpv);
        // Progress values given to setRecordProgress are measured against this maximum of 30000,
        // so 15000 draws half the ring.
        recordProgress.setMax(30000);
        recordPointView.setImageResource(R.drawable.video_record_point_anim);
        // The cast needs video_record_point_anim to be an animation-list drawable; the same
        // AnimationDrawable is started and stopped by the recording methods.
        pointAnimation = (AnimationDrawable) recordPointView.getDrawable();
    }

    public void setFullScreenLayout(boolean isFlyme) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setTopPaddingListener(new StatusBarHelper.TopPaddingListener() {
            @Override
            public void onTopPadding(int statusBarPadding) {

            }
        });
        Application app = AppContext.getApplication();
        int transparentColor = ResourcesCompat.getColor(activity.getResources(), R.color.transparent,
                null);
        // The bottom bar is resized to 70dp tall and lifted 100dp from the bottom, and both bars
        // become transparent so the preview shows through them.
        RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams)
                bottomBar.getLayoutParams();
        bottomLP.height = ScreenUtils.dip2px(app, 70);
        bottomLP.bottomMargin = ScreenUtils.dip2px(app, 100);
        bottomBar.setLayoutParams(bottomLP);
        bottomBar.setBackgroundColor(transparentColor);
        topBar.setBackgroundColor(transparentColor);
        // 获取系统底部导航栏高度
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottom = insets.getSystemWindowInsetBottom();
                activity.notifyNavigationBarHeight(bottom);
                return insets;
            }
        });
    }

    /**
     * Only shoot_preview and makeVideo change views and re-enable the surface view; any other
     * state is returned at once with the views as they were. The argument is returned in every
     * case, so callers can assign the result to their own state.
     */
    public CaptureState setCaptureState(CaptureState captureState) {
        if (captureState == CaptureState.shoot_preview) {
            changeCameraButton.setVisibility(View.VISIBLE);
            shootButton.setVisibility(View.VISIBLE);
            recordProgress.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            // Photo mode also hides the recording timer and blinking point, which video mode
            // leaves as they are.
            hideRecordInfo();
        } else if (captureState == CaptureState.makeVideo) {
            changeCameraButton.setVisibility(View.VISIBLE);
            recordProgress.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            shootButton.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        } else {
            return captureState;
        }
        mSurfaceView.setEnabled(true);
        return captureState;
    }

    public void showFocusTip(int focusState, int orientation, float x, float y) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        // Only a focusState of 1003 counts as a successful focus; any other value plays the
        // failure animation. The touch coordinates are truncated to whole pixels.
        boolean isSuccess = focusState == 1003;
        CameraLauncher.showFocusAnimation(activity, isSuccess, orientation, focusTipView, (int) x, (int) y);
    }

    public void setRecordProgress(int progress) {
        recordProgress.setProgress(progress);
    }

    /**
     * Returns the recording controls to their idle look: start icon, empty progress, button
     * enabled, timer and point hidden. The formatted time is written into the hidden timer so it
     * reads correctly when next shown.
     */
    public void resetRecordUi(String formatDateTime) {
        recordButton.setImageResource(R.drawable.shape_video_start);
        recordProgress.setProgress(0);
        recordButton.setEnabled(true);
        recordPointView.setVisibility(View.GONE);
        recordTimeText.setText(formatDateTime);
        recordTimeText.setVisibility(View.GONE);
        // The animation is stopped only while running, so calling this when idle leaves it alone.
        if (pointAnimation.isRunning()) {
            pointAnimation.stop();
        }
    }

    public void onRecordError(int errorCode, String errMsg) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        // The activity handles the error state before the error message is shown, and the code and
        // message are logged last.
        activity.handleRecordError();
        CameraLauncher.showRecordError(activity);
        Logger.d(this.getClass().getSimpleName(), "onRecordError:code=" + errorCode + ",errMsg=" + errMsg);
    }

    public void setFocusTipVisible(boolean browseCamera) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        CameraLauncher.toggleFocusTip(focusTipView, browseCamera);
    }

    /**
     * Passing isShooting as true forces the disabled off icon, which startRecordUi relies on
     * through prepareRecordUi. A null status leaves the icon unchanged.
     */
    public void updateFlashIcon(boolean isShooting, CameraStatus cameraStatus) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        if (cameraStatus == null) {
            return;
        }
        FlashState flashState = cameraStatus.getFlashState();
        boolean cameraFront = cameraStatus.isFrontCamera();
        boolean isAuto = cameraStatus.isFlashSupported();
        // The button is disabled with the off icon for the front camera, while shooting, or when
        // the status reports no flash support.
        if (cameraFront || isShooting || !isAuto) {
            flashButton.setEnabled(false);
            flashButton.setImageResource(R.drawable.bg_flash_light_off);
        } else {
            flashButton.setEnabled(true);
            if (flashState == FlashState.auto) {
                flashButton.setImageResource(R.drawable.bg_flash_light_auto);
            } else if (flashState == FlashState.on || flashState == FlashState.torch) {
                flashButton.setImageResource(R.drawable.bg_flash_light_torch);
            } else {
                flashButton.setImageResource(R.drawable.bg_flash_light_off);
            }
        }
    }

    /**
     * Without this call, clicks on these five buttons never reach onClick.
     */
    public void bindClickListeners() {
        recordButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void hideRecordInfo() {
        recordTimeText.setVisibility(View.GONE);
        recordPointView.setVisibility(View.GONE);
    }

    /**
     * Puts the screen into recording: back and switch buttons hidden, flash disabled, stop icon,
     * timer and blinking point shown. The record button is disabled here and stays so until
     * enableRecordButton is called.
     */
    public void startRecordUi(CameraStatus cameraStatus) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        prepareRecordUi(cameraStatus);
        recordButton.setImageResource(R.drawable.shape_video_stop);
        recordTimeText.setVisibility(View.VISIBLE);
        recordButton.setEnabled(false);
        recordPointView.setVisibility(View.VISIBLE);
        if (!pointAnimation.isRunning()) {
            pointAnimation.start();
        }
    }

    private void prepareRecordUi(CameraStatus cameraStatus) {
        backButton.setVisibility(View.GONE);
        changeCameraButton.setVisibility(View.GONE);
        updateFlashIcon(true, cameraStatus);
    }

    public void hideChangeCameraButton() {
        changeCameraButton.setVisibility(View.INVISIBLE);
    }

    public void setRecordTime(String formatTime) {
        recordTimeText.setText(formatTime);
    }

    /**
     * Enables the record button only when it is disabled, so repeated calls change nothing.
     */
    public void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setEnabled(true);
        }
    }

    public ImageView getFlashButton() {
        return flashButton;
    }


    /**
     * Unlike resetRecordUi, this checks for a null animation before stopping it.
     */
    public void stopPointAnimation() {
        if (pointAnimation != null && pointAnimation.isRunning()) {
            pointAnimation.stop();
        }
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * The navigation bar height is only logged; the bottom margin is set to the same 100dp that
     * setFullScreenLayout applies. Nothing changes when the activity is gone or the status has no
     * camera.
     */
    public void adjustBottomBar(int navigationBarHeight, CameraStatus cameraStatus) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        if (cameraStatus == null || cameraStatus.getCamera() == null) {
            return;
        }
        Logger.d("CameraView", "notify navigationBar Height=" + navigationBarHeight);
        RelativeLayout.LayoutParams bottomLP;
        bottomLP = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomLP.bottomMargin = ScreenUtils.dip2px(activity, 100);
        bottomBar.setLayoutParams(bottomLP);
    }

    @Override
    public void onClick(View view) {
        // 判断activity是否被销毁
        if (activity == null || DialogFactory.isActivityDestroyed(activity)) {
            return;
        }
        // Views are matched by identity against the stored fields; a click from any other view is
        // ignored.
        if (view == recordButton) {
            activity.onClickRecordVideo(view);
        } else if (view == changeCameraButton) {
            activity.onChangeCamera(view);
        } else if (view == flashButton) {
            activity.onLightForbidden(view);
        } else if (view == backButton) {
            activity.onBackHint(view);
        } else if ((view == shootButton)) {
            activity.onClickShoot();
        }
    }
}
