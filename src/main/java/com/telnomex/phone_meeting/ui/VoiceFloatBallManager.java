package com.telnomex.phone_meeting.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvonex.context.AppContextHolder;
import com.melvenix.client.R;

/**
 * The floating ball of a running phone meeting: when the meeting screen is left (home key, back)
 * while the meeting goes on, a ball floats over other apps; tapping it opens the meeting screen
 * again. Opening the meeting screen removes the ball. Only one phone meeting runs at a time, so
 * callers check isShowing() before starting another. The ball needs the draw-over-apps
 * permission; without it no ball is shown.
 */
public class VoiceFloatBallManager {

    private static final String MEETING_SCREEN = "com.telnomex.phone_meeting.ui.PhoneMeetingWebViewActivity";

    private static VoiceFloatBallManager instance;

    private String meetingId;
    private String url;
    private boolean inMeeting;
    private ImageView ballView;

    public static synchronized VoiceFloatBallManager getInstance() {
        if (instance == null) {
            instance = new VoiceFloatBallManager();
        }
        return instance;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The meeting screen is (true) or is no longer (false) in front; in front, no ball floats. */
    public void setInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
        if (inMeeting) {
            hide();
        }
    }

    public void setShowFloatBall(boolean show) {
        if (show) {
            inMeeting = false;
            show();
        } else {
            hide();
        }
    }

    public boolean isShowing() {
        return ballView != null;
    }

    private void show() {
        if (ballView != null || meetingId == null) {
            return;
        }
        final Context context = AppContextHolder.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        ImageView ball = new ImageView(context);
        ball.setImageResource(R.drawable.voice_float_ball);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeeting(context);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(ball, params);
        ballView = ball;
    }

    private void hide() {
        if (ballView == null) {
            return;
        }
        Context context = AppContextHolder.getApplication();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(ballView);
        ballView = null;
    }

    /** Back to the meeting screen, at the page the meeting was on. */
    private void openMeeting(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, MEETING_SCREEN);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingUrl", url);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("isFromVoiceFloatBall", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hide();
        context.startActivity(intent);
    }
}
