/*
 * Shows a floating ball while a meeting continues away from its screen. A single app-wide instance
 * builds a FloatView from a layout, attaches a FloatBallPresenter whose click reopens
 * MeetingActivity, fills the icons and timer from MeetingLifeCycleHelper, and registers a listener
 * that keeps them current. show first calls dismiss, and dismiss undoes what show set up (view,
 * presenter, listener) only while showing is true. The listener destroys the meeting controller
 * and removes the ball when the meeting is destroyed, the user is kicked, or rejoining fails.
 */
package com.zennoria.meeting.app.floatball;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ToastUtil;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.common.window.floating.FloatView;
import com.galvonex.common.window.floating.FloatViewPresenter;
import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.common.util.AppForegroundChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.LifeCycleListener;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class MeetingFloatBall {
    private static final String TAG = "b";
    @SuppressLint("StaticFieldLeak")
    private static MeetingFloatBall instance;
    private FloatView floatView;
    private FloatBallPresenter presenter;
    private LifeCycleListener eventListener;
    private RoundImageView bigIcon;
    private ImageView smallIcon;
    private TextView timeText;

    /**
     * True only from the end of a successful show until the next dismiss; dismiss and the listener
     * callbacks check it.
     */
    private boolean showing;
    private MeetingCtoModel meeting;


    /**
     * Created on the first call and reused for every later call.
     */
    public static MeetingFloatBall getInstance() {
        if (instance == null) {
            instance = new MeetingFloatBall();
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing unless showing, so repeated calls, or calls made before any show, have no
     * effect. It tears down the view first, then the presenter, then unregisters the listener.
     */
    public void dismiss() {
        if (showing) {
            floatView.destroy();
            presenter.release();
            MeetingLifeCycleHelper.getInstance().remove(eventListener);
            showing = false;
        }
    }

    public void show(MeetingCtoModel meeting) {
        // Removes any ball already shown so that two never exist at once. If the helper says the
        // ball should be hidden, the method returns with nothing shown and showing left false.
        dismiss();
        if (MeetingLifeCycleHelper.getInstance().shouldHideFloatBall()) {
            return;
        }

        this.meeting = meeting;

        floatView = new FloatView.Builder(AppContextHolder.getAppContext(),
                R.layout.meeting_float_ball).build();

        presenter = new FloatBallPresenter(floatView);
        // The meeting reopens only when the app is in the foreground or allowed to start from the
        // background; otherwise a toast is shown.
        presenter.setClickListener(new FloatViewPresenter.ClickListener() {
            @Override
            public void onClick() {
                if (AppForegroundChecker.isForegroundOrAllowed()) {
                    MeetingActivity.startResumeMeeting(AppContextHolder.getAppContext());
                } else {
                    ToastUtil.show(AppContextHolder.getAppContext(), R.string.meeting_permission_background_open);
                }
            }
        }).attach();
        // Child views are looked up only after the float view is shown, from the inflated
        // meeting_float_ball layout.
        floatView.show();
        bigIcon = floatView.getView().findViewById(R.id.meeting_float_ball_iv_big);
        smallIcon = floatView.getView().findViewById(R.id.meeting_float_ball_iv_small);
        timeText = floatView.getView().findViewById(R.id.meeting_float_ball_tv_time);

        // In a meeting without video, the big icon shows the mike state and the small icon is
        // hidden; with video, the big icon shows the camera and the small icon shows the mike.
        if (!meeting.isContainVideo()) {
            smallIcon.setVisibility(View.INVISIBLE);
            bigIcon.setImageResource(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened() ? R.drawable.meeting_vector_float_mike_on : R.drawable.meeting_vector_float_mike_off);
        } else {
            smallIcon.setVisibility(View.VISIBLE);
            bigIcon.setImageResource(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened() ? R.drawable.meeting_vector_float_camera_on : R.drawable.meeting_vector_float_camera_off);
            smallIcon.setImageResource(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened() ? R.drawable.meeting_vector_float_mike_on : R.drawable.meeting_vector_float_mike_off);
        }

        // A phone meeting that is still ringing shows a waiting text instead of the elapsed time.
        if (meeting.isPhoneMeeting() && MeetingLifeCycleHelper.getInstance().isCallRinging()) {
            timeText.setText(R.string.meeting_phone_float_waiting);
        } else {
            timeText.setText(MeetingLifeCycleHelper.getInstance().getTimeText());
        }
        // Registered only after all view references are set, so the callbacks can use them.
        eventListener = new FloatBallListener();
        MeetingLifeCycleHelper.getInstance().addListener(eventListener);
        showing = true;
    }

    private class FloatBallListener extends LifeCycleListener.Adapter {
        /**
         * Set when a local call is reported in a non-phone meeting and never cleared by this
         * listener. While it is set, time and icon updates are skipped so the pause display stays.
         * Each show creates a new listener, which starts with it false.
         */
        private boolean localPaused;

        @Override
        public void onDestroy(boolean force) {
            super.onDestroy(force);
            // Destroys the meeting controller before removing the ball; the kick and
            // rejoin-failure handlers below do the same.
            MeetingLifeCycleHelper.getInstance().getController(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }

        @Override
        public void kickByHost(String hostId) {
            super.kickByHost(hostId);
            MeetingLifeCycleHelper.getInstance().getController(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }

        @Override
        public void onReJoinFail(NetworkException exception) {
            super.onReJoinFail(exception);
            MeetingLifeCycleHelper.getInstance().getController(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }

        @Override
        public void recordTime(String time) {
            super.recordTime(time);
            // Ignores ticks that arrive after dismiss. A phone meeting keeps its waiting text
            // until ringing stops.
            if (!showing) {
                return;
            }
            if (meeting.isPhoneMeeting()) {
                if (!MeetingLifeCycleHelper.getInstance().isCallRinging()) {
                    timeText.setText(time);
                }
            } else if (!localPaused) {
                timeText.setText(time);
            }
        }

        @Override
        public void onApplyChanged(boolean hasApply, boolean handUp, boolean voiceOn) {
            super.onApplyChanged(hasApply, handUp, voiceOn);
            if (showing && !localPaused) {
                // Only audio meetings show the voice state, because there the big icon is the
                // mike.
                if (MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
                    bigIcon.setImageResource(voiceOn ? R.drawable.meeting_vector_float_mike_on : R.drawable.meeting_vector_float_mike_off);
                }
            }
        }

        @Override
        public void onLocalCallingChanged(boolean local) {
            super.onLocalCallingChanged(local);
            if (!showing) {
                return;
            }
            if (!meeting.isPhoneMeeting()) {
                // Phone meetings are left unchanged. Otherwise, when local is true, the ball
                // switches to the pause text, colors both the text and the big icon background
                // with fc4, and hides the small icon.
                localPaused = true;
                if (local && showing) {
                    timeText.setText(R.string.meeting_float_pause);
                    int color = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.fc4);
                    timeText.setTextColor(color);
                    bigIcon.getDelegate().setBackgroundColor(color);
                    smallIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void muteCamera(boolean openCamera, String operator) {
            super.muteCamera(openCamera, operator);
            if (showing && !localPaused && !MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
                // Sets the camera-off icon; audio meetings are skipped because their big icon
                // shows the mike.
                bigIcon.setImageResource(R.drawable.meeting_vector_float_camera_off);
            }
        }

        @Override
        public void muteMike(boolean openMike, String operator, boolean agreeOrKick) {
            super.muteMike(openMike, operator, agreeOrKick);
            // The mike icon is the big one in audio meetings and the small one in video meetings.
            if (showing && !localPaused) {
                if (MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
                    bigIcon.setImageResource(R.drawable.meeting_vector_float_mike_off);
                } else {
                    smallIcon.setImageResource(R.drawable.meeting_vector_float_mike_off);
                }
            }
        }
    }
}
