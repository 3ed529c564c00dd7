/*
 * Controls the round voice button and the two wave views at the bottom of the assistant screen.
 * The constructor finds the views, then loads the animations. rotateAnim works as a loading
 * spinner through setLoadingAnim and keeps the button selected while it runs. openAnim plays from
 * playOpenAnim, and end() cancels it and closes the waves. An idle flag is set by playOpenAnim and
 * openVoiceViews and cleared by end(), and only changes once the views are initialized.
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class VoiceButtonAnimator {
    private ImageView openButton;
    private VoiceView voiceViewIn;
    private VoiceView voiceView;
    private RelativeLayout bottomLayout;
    private boolean initialized;

    private Activity activity;

    VoiceButtonAnimator(Activity context) {
        this.activity = context;
        initView();
        initAnimations();
    }

    private Animation rotateAnim, tipAnim, openAnim;

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // 旋转动画
        rotateAnim = AnimationUtils.loadAnimation(
                activity, R.anim.assistant_ring_rotate);
        // RESTART makes each repeat start again from the first frame.
        rotateAnim.setRepeatMode(Animation.RESTART);
        // The button shows the selected state from the start of the spin until it ends.
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 设置按钮为选中状态
                openButton.setSelected(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 设置按钮为正常状态
                openButton.setSelected(false);

            }
        });

        // 打开动画
        openAnim = AnimationUtils.loadAnimation(activity,
                R.anim.assistant_ring_open);

        // 提示动画
        tipAnim = AnimationUtils.loadAnimation(activity,
                R.anim.assistant_tip);
        // The tip animation runs for 300 ms after a 200 ms delay.
        tipAnim.setDuration(300);
        tipAnim.setStartOffset(200);
    }


    /**
     * 设置为待命态
     */
    private void markIdle() {
        // Has an effect only after initView has set initialized.
        if (initialized && !idle) {
            idle = true;
        }
    }

    private boolean idle = true;

    /**
     * 设置为获取音频状态
     */
    private void markBusy() {
        // Like markIdle, this does nothing before initView has run.
        if (initialized) {
            if (idle) {
                idle = false;
            }
        }
    }


    /**
     * view初始化
     */
    private void initView() {
        openButton = activity.findViewById(R.id.act_assistant_btn_open);
        voiceView = activity.findViewById(R.id.act_assistant_vv);
        voiceViewIn = activity.findViewById(R.id.act_assistant_vv_in);
        bottomLayout = activity.findViewById(R.id.act_assistant_rl_bottom);
        TextView textView = activity.findViewById(R.id.act_assistant_open_state_listening); // 聆听状态
        // The listening label is hidden as soon as the views are found.
        initialized = true;
        textView.setVisibility(View.GONE);
    }

    /**
     * 打开按钮动画
     */
    void playOpenAnim() {
        openButton.startAnimation(openAnim);
        markIdle();
    }

    /**
     * 波纹动画开始
     */
    void openVoiceViews() {
        // Opens both wave views, then marks the state idle.
        voiceView.open();
        voiceViewIn.open();
        markIdle();
    }

    void setVoicePercent(float percent) {
        // Both wave views get the same level.
        voiceView.percent(percent);
        voiceViewIn.percent(percent);
    }

    void setOpenClickListener(View.OnClickListener openClickListener) {
        openButton.setOnClickListener(openClickListener);
    }

    public void destroy() {
        openAnim.cancel();
        rotateAnim.cancel();
    }

    /**
     * Clears the selected state, stops the open animation, closes both waves and marks the state
     * busy.
     */
    public void end() {
        openButton.setSelected(false);
        openAnim.cancel();
        voiceViewIn.close();
        voiceView.close();
        markBusy();
    }

    void setBottomVisible(boolean isVisible) {
        // Any running animation on the layout is cleared before its visibility changes.
        bottomLayout.clearAnimation();
        bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    void setLoadingAnim(boolean stopSpeak) {
        // true disables the button and starts the spin; false enables it and clears whatever
        // animation it has.
        if (stopSpeak) {
            openButton.setEnabled(false);
            openButton.startAnimation(rotateAnim);
        } else {
            openButton.setEnabled(true);
            openButton.clearAnimation();
        }
    }

    void setOpenEnabled(boolean enabled) {
        this.openButton.setEnabled(enabled);
    }
}
