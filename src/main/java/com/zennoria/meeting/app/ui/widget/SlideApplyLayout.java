/*
 * A swipe-to-ignore row for an apply request: it shows an avatar, a name and the elapsed time.
 * onTouch drags the content layout right while setIgnoreTranslation fades in the ignore icon and
 * vibrates once when the drag passes the threshold. On release past the threshold, both views
 * animate off to the right, and OnIgnoreListener is called when the content animation ends.
 * Otherwise reset snaps everything back. setContent rebinds the row for another user and first
 * cancels any dismissal still in flight.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;

public class SlideApplyLayout extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = SlideApplyLayout.class.getSimpleName();

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private RoundImageView ignoreView;
    private TextView agreeView;

    private RelativeLayout contentLayout;

    /**
     * Touch-down position and time, kept between ACTION_DOWN and the following MOVE and UP events.
     */
    private float downX = 0;
    private float downY = 0;
    private long downTime = 0;

    /**
     * Ensures the haptic pulse fires once per crossing of the ignore threshold; it is cleared when
     * the drag goes back below it or on reset.
     */
    private boolean vibrated;

    /**
     * Pixel sizes read from dimen resources in init: the largest downward drift allowed, the drag
     * distance that commits an ignore, and the icon's travel before the threshold.
     */
    private float maxSlideDistance;
    private float ignoreThreshold;
    private float ignoreOffset;

    private OnIgnoreListener ignoreListener;

    public interface OnIgnoreListener {
        void onIgnore(View view);
    }

    /**
     * Keeps the ignore icon continuous across the threshold. At 1 px per dp, a drag of 62 gives
     * 62-62-10 = -10, which matches the below-threshold branch's end value; a drag of 100 gives
     * 28.
     */
    private float adjustedTranslation(float rawTranslation) {
        return rawTranslation - ignoreThreshold - ignoreOffset;
    }

    public SlideApplyLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SlideApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SlideApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R2.layout.meeting_slide_apply, this);

        contentLayout = findViewById(R2.id.meeting_slide_apply_content);
        avatarView = findViewById(R2.id.meeting_slide_apply_avatar);
        nameView = findViewById(R2.id.meeting_slide_apply_name);
        timeView = findViewById(R2.id.meeting_slide_apply_time);
        agreeView = findViewById(R2.id.meeting_slide_apply_agree);
        ignoreView = findViewById(R2.id.meeting_slide_apply_ignore);

        maxSlideDistance = context.getResources().getDimension(R2.dimen.meeting_dp_80);
        ignoreThreshold = getResources().getDimension(R2.dimen.meeting_dp_62);
        ignoreOffset = getResources().getDimension(R2.dimen.meeting_dp_10);

        setOnTouchListener(this);
    }

    @SuppressLint("MissingPermission")
    private void setIgnoreTranslation(float rawX) {
        if (rawX < ignoreThreshold) {
            float scale = rawX / ignoreThreshold;
            float adjustedOffset = scale * -ignoreOffset;
            ignoreView.setTranslationX(adjustedOffset);
            ignoreView.setAlpha(scale);

            if (ignoreView.getVisibility() != VISIBLE)
                ignoreView.setVisibility(VISIBLE);

            // Dropping back under the threshold re-arms the vibration for the next crossing.
            if (vibrated)
                vibrated = false;
        } else {
            ignoreView.setTranslationX(adjustedTranslation(rawX));

            if (ignoreView.getVisibility() != VISIBLE)
                ignoreView.setVisibility(VISIBLE);

            // 触发震动
            if (!vibrated) {
                vibrated = true;
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // The vibrator service may be missing on some devices, so a null result skips the
                // pulse.
                if (vibrator != null)
                    vibrator.vibrate(100);
            }
        }
    }

    public void updateTime(MeetingUserStatusModel data) {
        Logger.d(TAG, "updateTime: " + data.getPersonName());
        // The time text is the elapsed time since the user's local apply time, inserted into a
        // formatted string resource.
        timeView.setText(DeviceUtils.getFormattedString(R2.string.meeting_audio_format_apply_time,
                new Object[]{ApplyHelper.getElapsedTime(data.getLocalApplyTime())}));
    }

    public TextView getTvAgree() {
        return agreeView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float ex = event.getX();
        float ey = event.getY();

        switch (event.getAction()) {
            // Returning true here makes this view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                downX = ex;
                downY = ey;
                downTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:

                float xTranslation = ex - downX;
                float yTranslation = ey - downY;

                // Only downward drift is checked: moving more than the max distance down cancels
                // the swipe and gives up the gesture.
                if (yTranslation > maxSlideDistance) {
                    Logger.d(TAG, "onTouch: move y over " + maxSlideDistance);
                    reset();
                    return false;
                }

                // Only rightward drags move the row; a drag left of the start point snaps it back
                // instead of moving it left.
                if (xTranslation > 0) {
                    contentLayout.setTranslationX(xTranslation);
                    setIgnoreTranslation(xTranslation);
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis() - downTime;
                // A release under 500 ms with less than 20 px of horizontal travel counts as a
                // tap, not a swipe, and the row is restored.
                if (duration < 500 && Math.abs(ex - downX) < 20) {
                    Logger.d(TAG, "onTouch: up faster and translation x is small than " + 20);
                    reset();
                    return false;
                }

                if (contentLayout.getTranslationX() < ignoreThreshold) {

                    Logger.d(TAG, "onTouch: small than ignore");
                    reset();

                } else {

                    Logger.d(TAG, "onTouch: more than ignore");
                    // The icon slides to its adjusted position for the full row width. When it
                    // ends, it is hidden and zeroed so the row can be reused.
                    ignoreView.animate()
                            .translationX(adjustedTranslation(contentLayout.getWidth()))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    ignoreView.setAlpha(0);
                                    ignoreView.setVisibility(INVISIBLE);
                                    ignoreView.setTranslationX(0);
                                }
                            }).start();

                    // The content slides one full width to the right; the listener is called only
                    // after this animation ends, not when the finger lifts.
                    contentLayout.animate()
                            .translationX(contentLayout.getWidth())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (ignoreListener != null)
                                        ignoreListener.onIgnore(SlideApplyLayout.this);
                                }
                            }).start();
                }
                return true;
            // Any other action, such as a cancel, restores the row and declines the event.
            default:
                Logger.d(TAG, "onTouch: default " + event.getAction());
                reset();
                return false;
        }
    }

    /**
     * Puts the row back in its resting state: content in place and opaque, icon hidden and zeroed,
     * vibration re-armed.
     */
    public void reset() {
        contentLayout.setTranslationX(0);
        contentLayout.setAlpha(1);
        ignoreView.setTranslationX(0);
        ignoreView.setAlpha(0);
        ignoreView.setVisibility(INVISIBLE);
        vibrated = false;

    }

    public void setContent(MeetingUserStatusModel user) {
        Logger.d(TAG, "setContent: " + user.getPersonName());
        // Listeners are cleared before cancelling so that a dismissal begun for the previous user
        // cannot end by calling onIgnore for the new one.
        contentLayout.animate().setListener(null).cancel();
        ignoreView.animate().setListener(null).cancel();
        reset();

        ImageLoader.displayImage(getContext(), ImageLoader.getSizedUrl(user.getPersonAvatar(), 180), avatarView);
        nameView.setText(user.getPersonName());
        updateTime(user);

        animate().cancel();
    }

    public void setOnIgnoreListener(OnIgnoreListener listener) {
        ignoreListener = listener;
    }
}
