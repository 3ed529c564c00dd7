/*
 * Drives the setup screen shown before going live: it inflates its view stub, takes a room title,
 * lets the user switch camera or toggle the mic, then runs a three-second on-screen countdown once
 * submitted. A 60-second idle handler closes the screen through destroy, edits and cover touches
 * restart that timer, and submit stops it. destroy cancels the countdown, closes the view-model
 * and finishes the activity, and is reached from the close button, back press or timeout.
 * showCreatePanel must run before destroy, since it creates the handler and finds the countdown
 * view.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ClickUtils;

import java.lang.ref.WeakReference;

class LiveCreatePanel {
    private static final String TAG = "a";
    /**
     * Countdown length, also sent to the view-model as 3 × 1000 = 3000 ms so both cover the same
     * span.
     */
    private final int countdownSeconds = 3;
    /**
     * Set by destroy so that a countdown animation ending afterwards does not go on.
     */
    private boolean destroyed;
    private LiveActivity activity;
    private ILiveViewModel viewModel;
    private EditText titleEdit;
    private CreateTimeoutHandler timeoutHandler;
    /**
     * Set when the countdown reaches zero; from then on back press is no longer handled here.
     */
    private boolean countdownFinished;
    private boolean isStarted;
    private TextView countdownView;

    /**
     * 监听创建成功的回调
     */
    public interface OnCreateSuccessListener {
        void onSuccess();
    }

    LiveCreatePanel(LiveActivity activity) {
        this.activity = activity;
        viewModel = LiveViewModelImpl.get(activity);
    }

    private void onTimeout() {
        destroy();
    }

    private void destroy() {
        // Stops the idle timeout first so it cannot call destroy a second time.
        timeoutHandler.close();
        // Must be set before the cancel below: cancelling a ViewPropertyAnimator also fires
        // onAnimationEnd, which checks this flag and would otherwise start the next second.
        destroyed = true;
        countdownView.animate().cancel();
        viewModel.close();
        activity.finish();
    }

    /**
     * Each call runs one second: it fades and shrinks the number over 1000 ms, then on end shows
     * the next lower number at full size and recurses. Starting from 3 this shows 3, 2, 1 and sets
     * countdownFinished after the third animation, about 3 s in all.
     */
    private void startCountdown(int seconds) {
        countdownView.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (destroyed) {
                    return;
                }
                int newSeconds = seconds - 1;
                if (newSeconds == 0) {
                    countdownFinished = true;
                } else {
                    countdownView.setText(String.valueOf(newSeconds));
                    countdownView.setAlpha(1.0f);
                    countdownView.setScaleX(1.0f);
                    countdownView.setScaleY(1.0f);
                    startCountdown(newSeconds);
                }
            }
        }).start();
    }

    /**
     * 展示创建直播间面板
     *
     * @param listener 监听直播间创建成功
     */
    public void showCreatePanel(final OnCreateSuccessListener listener) {
        isStarted = true;
        timeoutHandler = new CreateTimeoutHandler(this);
        timeoutHandler.reset();
        ((ViewStub) activity.findViewById(LiveResource.id.meeting_act_live_vs_create)).inflate();
        final RelativeLayout contentLayout = activity.findViewById(LiveResource.id.meeting_vs_live_create_ly_content);
        final TextView submitView = activity.findViewById(LiveResource.id.meeting_vs_live_create_submit);
        final View coverView = activity.findViewById(LiveResource.id.meeting_vs_live_create_cover);
        ImageView micView = activity.findViewById(LiveResource.id.meeting_vs_live_create_mic);
        final ImageView cameraView = activity.findViewById(LiveResource.id.meeting_vs_live_create_camera);
        //房间名称
        titleEdit = activity.findViewById(LiveResource.id.meeting_vs_live_create_et);
        countdownView = activity.findViewById(LiveResource.id.meeting_vs_live_create_count);
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and consumes the action. A hardware Enter key is also
                // consumed, but without hiding the keyboard, and any other action is left to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(activity);
                    return true;
                }
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        viewModel.getBaseDataInstance().getShowControlsLiveData().observe(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void data) {
                //显示控制布局
                micView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getBaseDataInstance().getKeyboardHeightLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Pushes the content down by the reported keyboard height; e.g. a value of 600
                // gives a top padding of 600.
                activity.findViewById(LiveResource.id.meeting_vs_live_create_ly_content).setPadding(0, integer, 0, 0);
            }
        });
        //创建直播间
        ClickUtils.setOnClick(submitView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Stops the idle timeout so it cannot finish the activity during the countdown.
                timeoutHandler.close();
                contentLayout.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                // Sends the trimmed title and the countdown length in ms, here 3000.
                viewModel.update(titleEdit.getText().toString().trim(), countdownSeconds * 1000);
                countdownView.setText(String.valueOf(countdownSeconds));
                startCountdown(countdownSeconds);
                // The listener is told right away, while the countdown is only starting, not after
                // it ends.
                listener.onSuccess();
            }
        });
        //切换摄像头
        ClickUtils.setOnClick(cameraView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                LiveRoomController.getInstance().switchCamera();
            }
        });
        //静音
        ClickUtils.setOnClick(micView, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Passes the controller's current mic state to the view-model, then picks the icon
                // from the state read afterwards, so the icon follows whatever the controller then
                // reports.
                viewModel.setMute(LiveRoomController.getInstance().isMicEnabled());
                micView.setImageResource(LiveRoomController.getInstance().isMicEnabled()
                        ? LiveResource.drawable.meeting_live_create_mic_on
                        : LiveResource.drawable.meeting_live_create_mic_off);
            }
        });
        //关闭
        ClickUtils.setOnClick(activity, LiveResource.id.meeting_vs_live_create_close, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                destroy();
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the 60-second idle timer.
                timeoutHandler.reset();
            }
        });
        activity.findViewById(LiveResource.id.meeting_vs_live_create_cover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // any touch on the cover restarts the idle timeout
                Logger.d(TAG, "onTouch: ");
                timeoutHandler.reset();
                // Returning false lets the touch go on to the cover's normal handling.
                return false;
            }
        });
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Returns true only when it closed the panel, which happens after showCreatePanel and before
     * the countdown ends; otherwise the caller handles back itself.
     */
    boolean onBackPressed() {
        if (!isStarted) {
            return false;
        }
        if (countdownFinished) {
            return false;
        }
        destroy();
        return true;
    }

    /**
     * Closes the panel when it stays idle for 60 seconds.
     */
    private static final class CreateTimeoutHandler extends Handler {
        /**
         * Weak reference, so a pending delayed message does not keep the panel alive.
         */
        private WeakReference<LiveCreatePanel> activityRef;

        public CreateTimeoutHandler(LiveCreatePanel liveActivity) {
            this.activityRef = new WeakReference<>(liveActivity);
        }

        private void close() {
            // A null token removes every pending message and callback of this handler.
            removeCallbacksAndMessages(null);
        }

        /**
         * Replaces any pending timeout with a new one 60 000 ms from now, so only the latest
         * activity counts.
         */
        private void reset() {
            removeMessages(1);
            sendEmptyMessageDelayed(1, 60_000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The panel may already have been collected, and then the timeout does
                    // nothing.
                    if (activityRef.get() != null) {
                        activityRef.get().onTimeout();
                    }
                    break;
            }
        }
    }
}
