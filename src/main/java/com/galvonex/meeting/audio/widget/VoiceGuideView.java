/*
 * Shows a four-step guide overlay with two avatars that the user steps through by tapping. onClick
 * advances a small state machine: STATE_1 to STATE_2 by tapping the first avatar, STATE_2 to
 * STATE_3 by tapping the second, and STATE_3 to STATE_4 by tapping the first again. Each change is
 * rendered by applyState, which sets the tips, pointers, rings and avatar images for that step.
 * show and close start and stop the looping pointer and ring animations around a slide in or out;
 * the step is kept across close, so show resumes where the user left off.
 */
package com.galvonex.meeting.audio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.ScreenUtils;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.ui.AudioCircleProgressView;

public class VoiceGuideView extends FrameLayout implements View.OnClickListener {

    private enum State {
        STATE_1,
        STATE_2,
        STATE_3,
        STATE_4,
    }

    private Context mContext;
    /**
     * Current step; set to STATE_1 only in init and on the try-again tap, so it survives close and
     * show.
     */
    private State state;

    private RelativeLayout personLayout1;
    private RelativeLayout personLayout2;
    private View spaceView1;
    private View spaceView2;
    private View spaceView3;
    private TextView tipText1; //提示
    private TextView tipText2; //提示
    private TextView tipAgainText; //重新体验
    private TextView tipOkText;  //开始使用
    private ImageView avatarImage1; //头像1
    private ImageView avatarImage2; //头像2
    private ImageView pointerImage1; //指示锚点 1
    private ImageView pointerImage2; //指示锚点 2
    private AudioCircleProgressView avatarProgress1; //外圈1
    private AudioCircleProgressView avatarProgress2; //外圈2

    private Animation pointerAnimation; //指示锚点动画
    private ValueAnimator progressAnimator; //外圈动画

    private DismissListener dismissListener;

    /**
     * Shared by all three constructors: inflates the layout into this view, binds its children,
     * sizes the spacers, wires click handling and builds both animations, leaving the view GONE
     * until show is called.
     */
    private void init(Context context) {
        mContext = context;
        state = State.STATE_1;
        LayoutInflater.from(context).inflate(AudioMeetingConstants.LayoutResources.voice_guide_layout, this, true);
        personLayout1 = findViewById(AudioMeetingConstants.IdResources.rl_person1);
        personLayout2 = findViewById(AudioMeetingConstants.IdResources.rl_person2);
        spaceView1 = findViewById(AudioMeetingConstants.IdResources.v_space1);
        spaceView2 = findViewById(AudioMeetingConstants.IdResources.v_space2);
        spaceView3 = findViewById(AudioMeetingConstants.IdResources.v_space3);
        tipText1 = findViewById(AudioMeetingConstants.IdResources.tv_tip1);
        tipText2 = findViewById(AudioMeetingConstants.IdResources.tv_tip2);
        tipAgainText = findViewById(AudioMeetingConstants.IdResources.tv_tip_again);
        tipOkText = findViewById(AudioMeetingConstants.IdResources.tv_tip_ok);
        avatarImage1 = findViewById(AudioMeetingConstants.IdResources.iv_avatar1);
        avatarImage2 = findViewById(AudioMeetingConstants.IdResources.iv_avatar2);
        pointerImage1 = findViewById(AudioMeetingConstants.IdResources.iv_pointer1);
        pointerImage2 = findViewById(AudioMeetingConstants.IdResources.iv_pointer2);

        // Splits the width left after two 70dp widths into three equal gaps. For example, if
        // dpToPx(70) returns 210 on a 1080px-wide screen, each spacer gets (1080 - 420) / 3 =
        // 220px; integer division drops any remainder.
        int marginSize = (ScreenUtils.getScreenWidth(mContext) - 2 * ScreenUtils.dpToPx(mContext, 70)) / 3;
        spaceView1.getLayoutParams().width = marginSize;
        spaceView2.getLayoutParams().width = marginSize;
        spaceView3.getLayoutParams().width = marginSize;
        avatarProgress1 = findViewById(AudioMeetingConstants.IdResources.cpv_avatar1);
        avatarProgress2 = findViewById(AudioMeetingConstants.IdResources.cpv_avatar2);
        avatarImage1.setOnClickListener(this);
        avatarImage2.setOnClickListener(this);
        tipAgainText.setOnClickListener(this);
        // The close icon has no field and is matched by id in onClick, together with the start
        // button.
        findViewById(AudioMeetingConstants.IdResources.im_close).setOnClickListener(this);
        tipOkText.setOnClickListener(this);

        // Moves a view vertically from -4 to 8 pixels relative to its position and back, 250ms
        // each way, without end, so a pointer bobs through 12 pixels; one instance is started on
        // both pointers.
        pointerAnimation = new TranslateAnimation(0, 0, -4, 8);
        pointerAnimation.setRepeatCount(Animation.INFINITE);
        pointerAnimation.setRepeatMode(Animation.REVERSE);
        pointerAnimation.setDuration(250);

        // Runs 0 to 1 and back over 350ms per leg without end; every frame feeds the fraction to
        // updateProgress, so both avatar rings pulse together.
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(350);
        progressAnimator.setFloatValues(0.0f, 1.0f);
        progressAnimator.setStartDelay(0);
        progressAnimator.setRepeatMode(ValueAnimator.REVERSE);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((float) animation.getAnimatedValue());
            }
        });
        // Starts hidden; only show makes it visible.
        setVisibility(GONE);
    }

    /**
     * Starts the ring and pointer loops and slides the view in, then applies the current step,
     * which stops any pointer that step does not use.
     */
    public void show() {
        progressAnimator.start();
        pointerImage1.startAnimation(pointerAnimation);
        pointerImage2.startAnimation(pointerAnimation);
        Animation animation = AnimationUtils.loadAnimation(mContext, AudioMeetingConstants.AnimResources.bottom_to_top_in);
        startAnimation(animation);
        setVisibility(VISIBLE);
        applyState(state);
    }

    /**
     * Stops the ring loop, clears both pointers, slides the view out and notifies the dismiss
     * listener if one is set; the step is left unchanged.
     */
    public void close() {
        progressAnimator.cancel();
        Animation animation = AnimationUtils.loadAnimation(mContext, AudioMeetingConstants.AnimResources.bottom_to_top_out);
        startAnimation(animation);
        setVisibility(GONE);
        pointerImage1.clearAnimation();
        pointerImage2.clearAnimation();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Sets every widget the steps differ in, so a step renders the same whichever step came
     * before. The exception is the bottom alignment of both person layouts, which is set only in
     * STATE_1 and cleared only in STATE_4, so STATE_2 and STATE_3 keep STATE_1's placement.
     */
    private void applyState(State state) {
        switch (state) {
            case STATE_1:
                tipText1.setVisibility(VISIBLE);
                tipText1.setText(AudioMeetingConstants.StringResources.voicemeeting_tip_xxxhandup);
                tipText2.setVisibility(INVISIBLE);
                pointerImage1.setVisibility(VISIBLE);
                pointerImage1.startAnimation(pointerAnimation);
                pointerImage2.setVisibility(INVISIBLE);
                pointerImage2.clearAnimation();
                avatarProgress1.setVisibility(INVISIBLE);
                avatarProgress2.setVisibility(INVISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarImage1.setImageResource(AudioMeetingConstants.DrawableResources.agora_female_handup);
                avatarImage2.setImageResource(AudioMeetingConstants.DrawableResources.agora_male_mute);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) personLayout1.getLayoutParams();
                // Pins both person layouts to the bottom of their parent for the first step.
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                personLayout1.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) personLayout2.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                personLayout2.setLayoutParams(layoutParams2);
                break;
            case STATE_2:
                // tipText2 keeps whatever text the layout gives it, since no step sets its text.
                tipText2.setVisibility(VISIBLE);
                tipText1.setVisibility(INVISIBLE);
                pointerImage1.setVisibility(INVISIBLE);
                pointerImage1.clearAnimation();
                pointerImage2.setVisibility(VISIBLE);
                pointerImage2.startAnimation(pointerAnimation);
                avatarProgress1.setVisibility(VISIBLE);
                avatarProgress2.setVisibility(INVISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarImage1.setImageResource(AudioMeetingConstants.DrawableResources.agora_female_speak);
                avatarImage2.setImageResource(AudioMeetingConstants.DrawableResources.agora_male_mute);
                break;
            case STATE_3:
                tipText1.setVisibility(VISIBLE);
                tipText1.setText(AudioMeetingConstants.StringResources.voicemeeting_tip_xxxnoise);
                tipText2.setVisibility(INVISIBLE);
                pointerImage1.setVisibility(VISIBLE);
                pointerImage1.startAnimation(pointerAnimation);
                pointerImage2.setVisibility(INVISIBLE);
                pointerImage2.clearAnimation();
                avatarProgress1.setVisibility(VISIBLE);
                avatarProgress2.setVisibility(VISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarImage1.setImageResource(AudioMeetingConstants.DrawableResources.agora_female_speak);
                avatarImage2.setImageResource(AudioMeetingConstants.DrawableResources.agora_male_speak);
                break;
            case STATE_4:
                tipText1.setVisibility(INVISIBLE);
                tipText2.setVisibility(INVISIBLE);
                pointerImage1.setVisibility(INVISIBLE);
                pointerImage1.clearAnimation();
                pointerImage2.setVisibility(INVISIBLE);
                pointerImage2.clearAnimation();
                avatarProgress1.setVisibility(INVISIBLE);
                avatarProgress2.setVisibility(VISIBLE);
                tipAgainText.setVisibility(VISIBLE);
                tipOkText.setVisibility(VISIBLE);
                avatarImage1.setImageResource(AudioMeetingConstants.DrawableResources.agora_female_mute);
                avatarImage2.setImageResource(AudioMeetingConstants.DrawableResources.agora_male_speak);
                // Reuses the variables declared in the STATE_1 case, which stay in scope across
                // the whole switch but must be assigned again here. Passing 0 as the anchor clears
                // ALIGN_PARENT_BOTTOM, so neither layout stays pinned to the bottom.
                layoutParams1 = (RelativeLayout.LayoutParams) personLayout1.getLayoutParams();
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                personLayout1.setLayoutParams(layoutParams1);
                layoutParams2 = (RelativeLayout.LayoutParams) personLayout2.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                personLayout2.setLayoutParams(layoutParams2);
                break;
        }
    }

    /**
     * Called on each animator frame with a fraction between 0 and 1; each ring gets a new
     * ProgressState with its own fixed pair of values and the shared fraction.
     */
    private void updateProgress(float progress) {
        avatarProgress1.setProgressState(new AudioCircleProgressView.ProgressState(60, 80, progress));
        avatarProgress2.setProgressState(new AudioCircleProgressView.ProgressState(10, 30, progress));
    }

    /**
     * Drives the step machine, ignoring taps that do not match the current step. Try again resets
     * to STATE_1 from any step, and the start and close buttons both end the guide.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AudioMeetingConstants.IdResources.iv_avatar1) {
            if (State.STATE_1 == state) {
                state = State.STATE_2;
            } else if (State.STATE_3 == state) {
                state = State.STATE_4;
            } else {
                // Tapping the first avatar in STATE_2 or STATE_4 does nothing and skips
                // re-rendering.
                return;
            }
            applyState(state);
        } else if (v.getId() == AudioMeetingConstants.IdResources.iv_avatar2) {
            if (State.STATE_2 == state) {
                state = State.STATE_3;
                applyState(state);
            }
        } else if (v.getId() == AudioMeetingConstants.IdResources.tv_tip_again) {
            state = State.STATE_1;
            applyState(state);
        } else if (v.getId() == AudioMeetingConstants.IdResources.tv_tip_ok || v.getId() == AudioMeetingConstants.IdResources.im_close) {
            close();
        }
    }

    /**
     * Replaces any earlier listener; null turns the dismiss notification off, since close checks
     * for it.
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public VoiceGuideView(Context context) {
        super(context);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Invoked from close after the view is hidden and its animations stopped.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
