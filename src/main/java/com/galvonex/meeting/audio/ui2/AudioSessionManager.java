/*
 * Shows a draggable floating ball with a running call timer in a system overlay window while a
 * voice meeting is active. show inflates the view, checks overlay permission, adds the view to the
 * WindowManager and starts the timer. onTouch moves the window while the user drags, snaps it to
 * the left or right edge on release, and opens the meeting screen on a short tap. The last snapped
 * position is saved through FeatureSwitchUtil and read back the next time the view is built. One
 * shared instance is used, and dismiss drops it so the next getInstance builds a fresh one.
 */
package com.galvonex.meeting.audio.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.util.AppForegroundChecker;

/*
 * 语音会议悬浮窗
 */
public class AudioSessionManager implements View.OnTouchListener {

    private static final String TAG = "c";

    /**
     * True only between a successful addView in show and the next dismiss; it blocks a second show
     * and tells dismiss whether the view must be removed.
     */
    private boolean isShowing;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private View ballView;

    private ImageView ballImage;
    private TimerTextView timerText;
    private long downTime;
    private int ballWidth;

    private final int screenWidth;
    private final int screenHeight;
    /**
     * Time of the last recognised tap, used to allow openVoiceMeeting at most once per three
     * seconds.
     */
    private long lastClickTime;

    private static AudioSessionManager instance;
    private float downRawX, downRawY;
    /**
     * Raw position of the previous touch event; each ACTION_MOVE shifts the window by the
     * difference from this position.
     */
    private float lastRawX, lastRawY;

    private XVoiceGroup voiceGroup;
    /**
     * Set by the three-argument show; while it is true, show adds the view without asking for
     * overlay permission.
     */
    private boolean skipPermissionCheck = false;

    /**
     * Screen size is read only once here, so edge snapping uses this size until dismiss clears the
     * instance.
     */
    private AudioSessionManager() {
        screenWidth = DeviceUtils.ScreenUtils.getScreenSize()[0];
        screenHeight = DeviceUtils.ScreenUtils.getScreenSize()[1];
    }

    private void openVoiceMeeting() {
        if (AppForegroundChecker.isForegroundOrAllowed()) {
            // The timer's elapsed seconds are stored in milliseconds on the group before the group
            // is handed to the activity.
            voiceGroup.duration = timerText.getDurationSec() * 1000L;
            AgoraVoiceActivity.start(AppContextHolder.getApplication(), voiceGroup);
        } else {
            ToastUtil.showToast(AppContextHolder.getApplication(), AudioMeetingConstants.StringResources.meeting_permission_background_open);
        }
    }

    public static synchronized AudioSessionManager getInstance() {
        if (instance == null) {
            instance = new AudioSessionManager();
        }
        return instance;
    }

    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppContextHolder.getApplication())) {//Android 6.0以上且没有悬浮窗权限
            ToastUtil.showToast(AppContextHolder.getApplication(), AudioMeetingConstants.StringResources.corefoundation_no_system_overlay_permission);

            // Opens the overlay permission settings for this package; NEW_TASK is needed because
            // the activity is started from the application context, not from an activity.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContextHolder.getApplication().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getApplication().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false even when the settings page opened, so the ball is not shown on this
            // call.
            return false;
        } else {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && FeatureSwitchUtil.getInstance().getLongValue("VOICE_TIP_FLOAT_BALL", 0l) == 0) {//提示小米权限修改
                ToastUtil.showToast(AppContextHolder.getApplication(), AudioMeetingConstants.StringResources.corefoundation_open_system_overlay_permission);
                // Storing 1 makes the tip appear only once, because the check above requires the
                // stored value to be 0.
                FeatureSwitchUtil.getInstance().putLongValue("VOICE_TIP_FLOAT_BALL", 1l);
            }
            return true;
        }
    }

    //悬浮窗移动动画
    private void animateToEdge(final int x) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        // Snaps by the ball's centre. With screenWidth 1080 and ballWidth 100, x 300 has its
        // centre at 350, left of 540, so it goes to 8. x 600 has its centre at 650, so it goes to
        // 1080 - 100 - 8 = 972.
        animator.setIntValues(x, screenWidth / 2 > x + ballWidth / 2 ? 8 : screenWidth - ballWidth - 8);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(
                            ValueAnimator animation) {
                        try {
                            Logger.d(TAG, "onAnimationUpdate: ");
                            // dismiss can run during the animation, so each frame checks the two
                            // fields that dismiss clears before moving the window.
                            if (windowManager != null && ballView != null) {
                                Logger.d(TAG, "onAnimationUpdate: update");
                                layoutParams.x = (int) animation
                                        .getAnimatedValue();
                                windowManager.updateViewLayout(ballView,
                                        layoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(TAG, "onAnimationUpdate: exception " + e.getMessage());
                        }
                    }
                });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Saving the end position here lets initView place the ball where it last settled.
                FeatureSwitchUtil.getInstance().putIntValue("VOICE_TIP_INIT_POSX",
                        layoutParams.x);
                FeatureSwitchUtil.getInstance().putIntValue("VOICE_TIP_INIT_POSY",
                        layoutParams.y);
            }
        });
        animator.start();
    }

    private void initView() {
        isShowing = false;
        windowManager = (WindowManager) AppContextHolder.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        ballView = View.inflate(AppContextHolder.getApplication(),
                AudioMeetingConstants.LayoutResources.voice_meeting_tip, null);
        timerText = ballView.findViewById(AudioMeetingConstants.IdResources.voice_meeting_tv);
        ballImage = ballView.findViewById(AudioMeetingConstants.IdResources.voice_meeting_im);
        int windowType;
        // API 26 and up requires TYPE_APPLICATION_OVERLAY for app overlays; API 23 to 25 use
        // TYPE_SYSTEM_ALERT, and older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // When no position has been stored yet, the ball starts at x = screenWidth and at a
        // quarter of screenHeight from the top.
        layoutParams.x = FeatureSwitchUtil.getInstance().getIntValue("VOICE_TIP_INIT_POSX",
                screenWidth);
        layoutParams.y = FeatureSwitchUtil.getInstance().getIntValue("VOICE_TIP_INIT_POSY",
                screenHeight / 4);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The view is not attached yet, so the image is measured with UNSPECIFIED specs to get its
        // natural width for edge snapping.
        ballImage.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        ballWidth = ballImage.getMeasuredWidth();

    }

    /**
     * The float deltas are added to int fields, so the compound assignment drops the fractional
     * part of each step.
     */
    private void moveBy(float deltaX, float deltaY) {
        if (ballView == null || layoutParams == null) {
            return;
        }
        layoutParams.x += deltaX;
        layoutParams.y += deltaY;
        windowManager.updateViewLayout(ballView, layoutParams);
    }

    /**
     * initView runs before the permission check, so a denied call leaves isShowing false and a
     * later show builds the view again.
     */
    public void show(XVoiceGroup voiceGroup, long duration) {
        if (isShowing) {
            return;
        }
        if (voiceGroup == null) {
            return;
        }
        if (1 != voiceGroup.status) {
            return;
        }
        this.voiceGroup = voiceGroup;
        try {
            initView();
            if (skipPermissionCheck || checkPermission()) {
                windowManager.addView(ballView, layoutParams);
                timerText.startTimer(duration);
                ballView.setOnTouchListener(this);
                isShowing = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * alertPermission stays on the instance, so it also applies to later two-argument calls until
     * dismiss replaces the instance.
     */
    public void show(XVoiceGroup voiceGroup, long duration, boolean alertPermission) {
        this.skipPermissionCheck = alertPermission;
        show(voiceGroup, duration);
    }

    /**
     * Always clears the shared instance, even when nothing was shown, so the next getInstance
     * starts from scratch; when clearMeeting is true, it first clears the current meeting.
     */
    public void dismiss(boolean clearMeeting) {
        if (clearMeeting) MeetingRoomManager.getInstance().clearCurrentMeeting();
        if (!isShowing || null == windowManager || ballView == null) {
            isShowing = false;
            instance = null;
            return;
        }
        ballView.setOnTouchListener(null);
        windowManager.removeView(ballView);
        ballView = null;
        windowManager = null;
        // timerText is not nulled like ballView and windowManager, so the timer can still be
        // stopped after the view is removed.
        timerText.stopTimer();
        isShowing = false;
        instance = null;
    }

    public void hide() {
        dismiss(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                ballImage.setImageResource(AudioMeetingConstants.DrawableResources.voice_float_ball_press);
                break;
            case MotionEvent.ACTION_MOVE:

                // lastRawX and lastRawY are updated after every event, including ACTION_DOWN, so
                // the first move is measured from the press point.
                float deltaX = event.getRawX() - lastRawX;
                float deltaY = event.getRawY() - lastRawY;
                moveBy(deltaX, deltaY);

                break;
            case MotionEvent.ACTION_UP:
                //区分点击和滑动
                if (System.currentTimeMillis() - downTime < 1000 && Math.abs(downRawX - event.getRawX()) < 5 && Math.abs(downRawY - event.getRawY()) < 5) {
                    if (System.currentTimeMillis() - lastClickTime > 3000)
                        openVoiceMeeting();
                    // lastClickTime updates on every tap, even a throttled one. With taps at t,
                    // t+2 s and t+4 s, only the first opens the meeting, because each later tap is
                    // 2 s after the one before it.
                    lastClickTime = System.currentTimeMillis();
                } else {
                    animateToEdge(layoutParams.x);
                }
                ballImage.setImageResource(AudioMeetingConstants.DrawableResources.voice_float_ball);
                break;
            default:
                break;
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }
}
