/*
 * Builds and drives the landscape controls shown while sharing. init inflates two view stubs into
 * a top bar (rotate icon, title, stop button) and a right-hand column (speaker, camera, mike,
 * apply), so every other method needs init to have run first. Observers on host, connection, mike,
 * camera, speaker and volume data push state into these views, and clicks go back to the view
 * model as toggle calls. Which right-hand controls show is worked out by one decision table from
 * meeting type, host role and connection state. animateVisibility slides the top bar up and the
 * column right, fading both.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingState;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * 共享横屏时的显示控制。
 */
class LandscapeShareContainer extends AnimatedShareController {

    private static final String TAG = "d";

    /**
     * Top bar; moved only along Y when hidden or shown.
     */
    private RelativeLayout topLayout;
    private TextView stopButton;

    private ImageView rotateView;
    private TextView titleText;

    /**
     * Right-hand column; moved only along X when hidden or shown.
     */
    private LinearLayout rightLayout;
    private MeetingControlImageView speakerControl;
    private MeetingControlImageView cameraControl;
    /**
     * Wraps the mike button with its loading and progress views, so the whole mike area is hidden
     * or shown as one unit.
     */
    private ViewGroup mikeGroup;
    private MeetingControlImageView mikeControl;
    /**
     * Loading indicator whose drawable is expected to be an AnimationDrawable; see
     * setMikeLoadingVisible.
     */
    private ImageView mikeLoading;
    private MeetingControlImageView applyControl;

    LandscapeShareContainer(@NonNull MeetingViewModel model,
                            @NonNull Fragment fragment,
                            @NonNull View rootView,
                            @Nullable ControlVisibleListener listener) {
        super(model, fragment, rootView, listener);
    }

    @Override
    public View getControlView() {
        // The stop button is the control view; it stays null until init has run.
        return stopButton;
    }

    @Override
    public ImageView getIvRotate() {
        return rotateView;
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void animateVisibility(boolean visible, Animator.AnimatorListener listener) {
        // Only the top bar's animation carries the listener, so the caller gets one set of
        // callbacks per toggle rather than two.
        if (visible) {
            topLayout.animate()
                    .translationY(0)
                    .alpha(1f)
                    .setListener(listener)
                    .start();

            rightLayout.animate()
                    .translationX(0)
                    .alpha(1f)
                    .start();
        } else {
            // The bar stops animPadding short of fully off-screen, e.g. height 120 and animPadding
            // 20 give translationY -100.
            topLayout.animate()
                    .translationY(-topLayout.getHeight() + animPadding)
                    .alpha(0f)
                    .setListener(listener)
                    .start();

            // Mirrors the top bar on the X axis: width 80 and animPadding 20 give translationX 60.
            rightLayout.animate()
                    .translationX(rightLayout.getWidth() - animPadding)
                    .alpha(0f)
                    .start();
        }
    }

    // 控制控件当前显示状态
    private void updateControlsVisibility() {
        // Video meetings show everything but apply. Audio meetings hide the camera, and a non-host
        // in host mode sees apply plus the mike only once connected. Live meetings hide the
        // speaker, and a non-host sees camera and mike only once connected. A meeting of none of
        // these types leaves visibility untouched.
        if (viewModel.getMeetingModel().isVideoMeeting()) {
            speakerControl.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.VISIBLE);
            mikeGroup.setVisibility(View.VISIBLE);
            applyControl.setVisibility(View.GONE);
        } else if (viewModel.getMeetingModel().isAudioMeeting()) {
            speakerControl.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.GONE);
            if (viewModel.getMeetingModel().isHostMode() && !viewModel.getMeetingModel().isHost()) {
                if (viewModel.getConnectState().isConnected()) {
                    // 主持模式下（非主持人）已经上麦了
                    mikeGroup.setVisibility(View.VISIBLE);
                    applyControl.setVisibility(View.VISIBLE);
                    // Apply stays visible in both branches and only its activated flag changes:
                    // false while connected, true while not. refreshApplyIcon picks the matching
                    // icon.
                    applyControl.setFunctionActivated(false);
                } else {
                    // 主持模式下（非主持人）未上麦
                    mikeGroup.setVisibility(View.GONE);
                    applyControl.setVisibility(View.VISIBLE);
                    applyControl.setFunctionActivated(true);
                }
            } else {
                mikeGroup.setVisibility(View.VISIBLE);
                applyControl.setVisibility(View.GONE);
            }
        } else if (viewModel.getMeetingModel().isLiveMeeting()) {
            // The speaker is hidden in live meetings, and init also skips binding its click and
            // status there.
            speakerControl.setVisibility(View.GONE);
            if (viewModel.getMeetingModel().isHost()) {
                cameraControl.setVisibility(View.VISIBLE);
                mikeGroup.setVisibility(View.VISIBLE);
                applyControl.setVisibility(View.GONE);
            } else {
                if (viewModel.getConnectState().isConnected()) {
                    // 直播模式下，非主播但是有了麦
                    cameraControl.setVisibility(View.VISIBLE);
                    mikeGroup.setVisibility(View.VISIBLE);
                    applyControl.setVisibility(View.VISIBLE);
                    applyControl.setFunctionActivated(false);
                } else {
                    // 直播模式下，非主播未上麦
                    cameraControl.setVisibility(View.GONE);
                    mikeGroup.setVisibility(View.GONE);
                    applyControl.setVisibility(View.VISIBLE);
                    applyControl.setFunctionActivated(true);
                }
            }
        }
    }

    /**
     * The stubs must be inflated before the lookups below, because these ids only exist once the
     * stubs are inflated. Each stub can be inflated only once, so init must run a single time.
     */
    @Override
    public void init() {
        ((ViewStub) findViewById(R2.Id.meeting_ly_share_container_vs_lt)).inflate();
        ((ViewStub) findViewById(R2.Id.meeting_ly_share_container_vs_lr)).inflate();

        topLayout = (RelativeLayout) findViewById(R2.Id.meeting_share_land_top);
        rightLayout = (LinearLayout) findViewById(R2.Id.meeting_share_land_right);

        rotateView = (ImageView) findViewById(R2.Id.meeting_share_land_top_portrait);
        stopButton = (TextView) findViewById(R2.Id.meeting_share_land_top_stop);
        titleText = (TextView) findViewById(R2.Id.meeting_share_land_top_title);

        // The stop text is picked once here from the share state; later changes to that state do
        // not update it.
        stopButton.setText(MeetingState.getInstance().isShareActive()
                ?
                R2.string.meeting_share_stop_file
                :
                R2.string.meeting_share_stop_screen
        );

        speakerControl = (MeetingControlImageView) findViewById(R2.Id.meeting_share_land_right_speaker);
        cameraControl = (MeetingControlImageView) findViewById(R2.Id.meeting_share_land_right_camera);
        mikeControl = (MeetingControlImageView) findViewById(R2.Id.meeting_share_land_right_mike);
        applyControl = (MeetingControlImageView) findViewById(R2.Id.meeting_share_land_right_apply);
        mikeGroup = (ViewGroup) findViewById(R2.Id.meeting_share_land_right_vg_mike);
        mikeLoading = (ImageView) findViewById(R2.Id.meeting_share_land_right_mike_loading);
        final RectProgressView mikeProgress = (RectProgressView) findViewById(R2.Id.meeting_share_land_right_rpv_mike);


        // A change in host role reruns the visibility table.
        viewModel.getUiHelper().isHostData().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateControlsVisibility();
            }
        });

        ClickUtils.bindClick(applyControl.getClickView(), new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onConMikeClick();
            }
        });

        ClickUtils.bindClick(mikeControl.getClickView(), new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.toggleMike();
            }
        });


        // Connection changes also rerun the visibility table, since the apply and mike branches
        // depend on isConnected.
        viewModel.getUiHelper().getConnectedData().observeEntity(fragment, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean aBoolean) {
                updateControlsVisibility();
            }
        });

        // Status 1 shows the on icon and the volume progress. 0 shows the off icon. 4 clears the
        // icon and runs the loading animation. Any other value keeps the current icon. Every
        // status except 1 hides the progress, and loading is visible only for 4.
        viewModel.getUiHelper().getMikeStatusData().observe(fragment, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onValueChanged(@NonNull Integer integer) {
                updateMikeState(integer);
            }

            protected void updateMikeState(@NonNull Integer integer) {
                // Press alpha feedback is turned off only while the status is 4.
                mikeControl.setPressAlpha(integer != 4);
                if (integer == 1) {
                    // 开麦状态
                    mikeControl.setImageResource(R2.drawable.meeting_horizontal_mike_on);
                    mikeProgress.setVisibility(View.VISIBLE);
                    setMikeLoadingVisible(false);
                } else {
                    mikeProgress.hide();
                    if (integer == 0) {
                        // 关麦状态
                        mikeControl.setImageResource(R2.drawable.meeting_horizontal_mike_off);
                        setMikeLoadingVisible(false);
                    } else if (integer == 4) {
                        mikeControl.setImageResource(android.R.color.transparent);
                        setMikeLoadingVisible(true);
                    } else {
                        setMikeLoadingVisible(false);
                    }
                }
                // The apply icon is refreshed only here, on each mike status update; a connection
                // change on its own reruns visibility but not the icon.
                refreshApplyIcon();
            }
        });


        ClickUtils.bindClick(cameraControl.getClickView(), new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.toggleCamera();
            }
        });

        viewModel.getUiHelper().getCameraStatusData().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The camera control's activated flag follows the camera status directly.
                applyActivated(aBoolean);
            }

            public void applyActivated(Boolean bActivated) {
                cameraControl.setFunctionActivated(bActivated);
            }
        });


        // Speaker click and status are bound only outside live meetings, where the speaker control
        // is hidden anyway.
        if (!viewModel.getMeetingModel().isLiveMeeting()) {
            ClickUtils.bindClick(speakerControl.getClickView(), new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    viewModel.toggleSpeaker();

                }
            });

            viewModel.getUiHelper().getSpeakerStatusData().observe(fragment, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    updateSpeaker(integer);
                }

                public void updateSpeaker(Integer state) {
                    // State 0 disables the speaker control. 1 marks it activated, and any other
                    // value marks it not activated.
                    if (state == 0) {
                        speakerControl.setFunctionDisable();
                    } else {
                        speakerControl.setFunctionActivated(state == 1);
                    }
                }
            });
        }

        viewModel.getUiHelper().getMyVolumeData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateProgress(integer);
            }

            public void updateProgress(Integer progress) {
                // Volume values animate the mike's rectangular progress bar smoothly instead of
                // jumping.
                mikeProgress.setProgressSmooth(progress, true);

            }
        });
    }

    /**
     * Does nothing before init has found the loading view. The drawable is started only if it is
     * not already running and stopped only if it is, so repeated calls do not restart the
     * animation.
     */
    public void setMikeLoadingVisible(boolean bVisible) {
        if (mikeLoading != null) {
            AnimationDrawable animDrawable = (AnimationDrawable) mikeLoading.getDrawable();
            if (bVisible) {
                if (animDrawable != null && !animDrawable.isRunning()) {
                    animDrawable.start();
                }
                mikeLoading.setVisibility(View.VISIBLE);
            } else {
                if (animDrawable != null && animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                mikeLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connected takes precedence over applying: connected shows hand_off, applying but not
     * connected shows hand_on, and otherwise the plain apply icon shows. The starting 0 is always
     * overwritten.
     */
    private void refreshApplyIcon() {
        MeetingControlImageView view = applyControl;
        int res = 0;
        if (viewModel.getConnectState().isConnected()) {
            res = R2.drawable.meeting_horizontal_hand_off;
        } else {
            if (viewModel.getConnectState().isApplying()) {
                res = R2.drawable.meeting_horizontal_hand_on;
            } else {
                res = R2.drawable.meeting_horizontal_apply;
            }
        }
        view.setImageResource(res);
    }
}
