/*
 * Drives the top strip of the voice meeting screen: the title bar button texts, and a two-view
 * timer TextSwitcher that shows elapsed time plus a tip. It also runs a big background that
 * cross-fades between normal, host-mode and poor-network looks, the animated shorthand record icon
 * with its tip popup, and a PPT share banner that takes the normal banner's place. setMeetingMode
 * has to run first, because it binds every view and builds the timers that switchState, updateTip,
 * setPptState and the timer methods use. Network and host-mode changes both go through
 * switchState, which keeps a previous and a current State so that a poor-network warning can be
 * undone later.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.language.LanguageManager;
import com.galvonex.meeting.audio.AudioMeetingConstants.AnimResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.ColorResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.IdResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.LayoutResources;
import com.galvonex.meeting.audio.AudioMeetingConstants.StringResources;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

/**
 * Serves as the click listener for both title bar buttons and the tip background, and as the
 * factory that gives the TextSwitcher its two timer views.
 */
public class AgoraTopViewGroup implements View.OnClickListener, ViewSwitcher.ViewFactory {
    private AgoraVoiceActivity activity;
    private VoiceMeetingPresenter controller;
    private TextSwitcher textSwitcher;
    private CountDownTimer countDownTimer;
    /**
     * These are the two views the TextSwitcher alternates between. updateDuration gives both the
     * same value, so either can be the visible one; timerLeft is the one read back for the
     * duration and for the tip text.
     */
    protected TimerTextView timerLeft;
    protected TimerTextView timerRight;
    /**
     * This tip is restored when a poor-network warning clears while the saved tipState is not
     * NORMAL_STATE.
     */
    private String lastTip = "";

    /**
     * Copied from the voice group at construction. It gates the record icon and its animation, the
     * record tip popup, and the tip-background click.
     */
    private boolean shortHandSwitch;
    private boolean isCreator;
    private boolean hostMode;
    protected RelativeLayout bannerLayout, pptLayout;
    protected ImageView shortHandIcon;
    protected TextView hostModeText, topTipBg, pptShareText;

    /**
     * tipState is the state the background fades from in switchState, and also the state to return
     * to once a poor-network warning clears. currentState is the state now on screen.
     */
    private State tipState;
    private State currentState;
    private PopupMenuDialog recordTipPopup;
    /**
     * Armed only when the presenter's model is not ready at construction. It is cleared before the
     * popup is first shown, so one instance shows the tip at most once.
     */
    private boolean showRecordTip = false;
    /**
     * Counts makeView calls: an even count hands out timerLeft and an odd count hands out
     * timerRight.
     */
    private int flipCount = 0;
    /**
     * Holds the banner state passed to setPptState (0 to 4), and is reported back to the listener
     * on each banner click.
     */
    private int pptState = 0;

    private OnPptShareListener pptShareListener;

    public interface OnPptShareListener {
        void onPptStateClick(int state);
    }

    enum State {
        NORMAL_STATE,
        NETWORK_STATE
    }

    /**
     * Resolves the timer color resource. In NORMAL_STATE, host mode uses voice_color_normal and
     * ordinary mode uses fc1; NETWORK_STATE uses fc4 whatever the mode.
     */
    private int getTextColor(boolean isHostMode, State state) {
        int color = 0;
        switch (state) {
            case NORMAL_STATE:
                color = isHostMode ? ColorResources.voice_color_normal : ColorResources.fc1;
                break;
            case NETWORK_STATE:
                color = ColorResources.fc4;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Gives the background for the small host-mode label. It depends only on the state, so the
     * label takes the network look while a warning is shown.
     */
    private Drawable getTipBackground(State state) {
        Drawable drawable = null;
        switch (state) {
            case NORMAL_STATE:
                drawable = activity.getResources().getDrawable(DrawableResources.agora_host_small_normal_bg);
                break;
            case NETWORK_STATE:
                drawable = activity.getResources().getDrawable(DrawableResources.agora_host_small_network_bg);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Applies a state change in this order: the tip (null keeps the current text), the stored
     * states and mode, the shorthand icon, a 300 ms background cross-fade, the timer color and the
     * host label. The fade starts from oldMode with the newly stored tipState and ends at newMode
     * with currentState, so callers pass the state being left as newTipState. Example: normal,
     * non-host going to a poor network fades agora_top_big_normal_bg into
     * agora_top_big_network_bg.
     */
    private void switchState(State newTipState, State newCurrentState, String tip, boolean oldMode, boolean newMode) {
        if (tip != null) {
            updateTip(tip);
        }
        tipState = newTipState;
        currentState = newCurrentState;
        hostMode = newMode;

        // The record animation runs only in NORMAL_STATE; in NETWORK_STATE it is stopped and the
        // icon hidden.
        if (shortHandSwitch) {
            if (State.NORMAL_STATE == currentState) {
                shortHandIcon.setVisibility(View.VISIBLE);
                // A background set from the animation resource does not run on its own, so it is
                // started here whenever it is an AnimationDrawable.
                shortHandIcon.setBackgroundResource(DrawableResources.animation_voice_meeting_record);
                if (shortHandIcon.getBackground() instanceof AnimationDrawable) {
                    final AnimationDrawable anim = (AnimationDrawable) shortHandIcon.getBackground();
                    anim.start();
                }
            } else {
                shortHandIcon.setVisibility(View.VISIBLE);
                if (shortHandIcon.getBackground() instanceof AnimationDrawable) {
                    final AnimationDrawable anim = (AnimationDrawable) shortHandIcon.getBackground();
                    anim.stop();
                }
                shortHandIcon.setVisibility(View.GONE);
            }
        }
        Drawable initialBackground = getBigBackground(oldMode, tipState);
        Drawable nextBackground = getBigBackground(hostMode, currentState);
        // TransitionDrawable fades layer 0 into layer 1. With cross-fade enabled, the first layer
        // fades out while the second fades in, instead of the second simply being drawn over the
        // first.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{initialBackground, nextBackground});
        topTipBg.setBackgroundDrawable(transitionDrawable);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(300);

        setTimerColor(getTextColor(hostMode, currentState));
        // INVISIBLE, unlike GONE, keeps the label's space in the layout while host mode is off.
        hostModeText.setVisibility(hostMode ? View.VISIBLE : View.INVISIBLE);
        hostModeText.setBackgroundDrawable(getTipBackground(currentState));
    }

    /**
     * In NORMAL_STATE the big background depends on host mode; NETWORK_STATE uses the same
     * background for both modes.
     */
    private Drawable getBigBackground(boolean hostMode, State state) {
        Drawable drawable = null;
        switch (state) {
            case NORMAL_STATE:
                drawable = hostMode ? activity.getResources().getDrawable(DrawableResources.agora_top_big_host_bg) :
                        activity.getResources().getDrawable(DrawableResources.agora_top_big_normal_bg);
                break;
            case NETWORK_STATE:
                drawable = activity.getResources().getDrawable(DrawableResources.agora_top_big_network_bg);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Only records state here; no view is touched until setMeetingMode. isCreator compares the
     * current user with the group's call creator.
     */
    public AgoraTopViewGroup(AgoraVoiceActivity activity, VoiceMeetingPresenter controller, XVoiceGroup voiceGroup) {
        this.activity = activity;
        this.controller = controller;
        tipState = State.NORMAL_STATE;
        currentState = State.NORMAL_STATE;
        hostMode = false;
        isCreator = Me.get().isCurrentMe(voiceGroup.callCreator);
        showRecordTip = !this.controller.isModelReady();
        shortHandSwitch = voiceGroup.isShortHandSwitch();
    }

    /**
     * Builds both timers with the same 13 sp size, centered gravity and fc1 color. It then sets
     * the switcher's in and out animations, which play on each setText.
     */
    private void initTimers() {
        timerLeft = new TimerTextView(activity);
        timerRight = new TimerTextView(activity);

        timerLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        timerRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        timerLeft.setGravity(Gravity.CENTER);
        timerRight.setGravity(Gravity.CENTER);

        setTimerColor(ColorResources.fc1);

        textSwitcher = (TextSwitcher) activity.findViewById(IdResources.agora_textSwitcher);
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity,
                AnimResources.agora_top_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity,
                AnimResources.agora_bottom_out));
        // setFactory calls makeView twice straight away. This is what makes flipCount yield
        // timerLeft first and timerRight second.
        textSwitcher.setFactory(this);
    }

    /**
     * Builds the record tip popup and shows it below shortHandIcon. Each dismissal adds one to the
     * persisted shown count, which maybeShowRecordTip compares against 3.
     */
    private void showRecordTipPopup() {
        recordTipPopup = new PopupMenuDialog(activity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, MeetingAudioRegistry.getInstance().getResources().getPopupAnimStyle(), LayoutResources.dialog_voice_record_tip, IdResources.layout_record_tip);
        // The popup is not focusable, is touchable outside and has a transparent background, so a
        // touch outside it can close it without it taking focus.
        recordTipPopup.setFocusable(false);
        recordTipPopup.setOutsideTouchable(true);
        recordTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(ColorResources.transparent));
        recordTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int count = FeatureSwitchUtil.getRecordTipShownCount();
                FeatureSwitchUtil.setRecordTipShownCount(count + 1);
            }
        });
        if (!recordTipPopup.isShowing()) {
            // The popup is posted 200 ms later on a Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordTipPopup.showAsDropDown(shortHandIcon, 0, 0);
                }
            }, 200);
        }
    }

    /**
     * Teardown: stops both timers, closes the record tip if it is showing, and cancels any PPT
     * converting animation.
     */
    protected void stopTimers() {
        timerLeft.stopTiming();
        timerRight.stopTiming();
        if (recordTipPopup != null && recordTipPopup.isShowing()) {
            recordTipPopup.dismiss();
        }
        cancelCountDown();
    }

    /**
     * Reads only timerLeft; updateDuration keeps both timers equal.
     */
    protected long getDurationSec() {
        return timerLeft.getDurationSec();
    }

    /**
     * Shows the tip only to the creator, with shorthand on and the tip armed, and only while it
     * has been dismissed fewer than 3 times overall. For example, a stored count of 2 still shows
     * it and a count of 3 does not. showRecordTip is cleared first, so later calls on this
     * instance do nothing.
     */
    protected void maybeShowRecordTip() {
        if (shortHandSwitch && isCreator && showRecordTip) {
            int count = FeatureSwitchUtil.getRecordTipShownCount();
            if (count < 3) {
                showRecordTip = false;
                showRecordTipPopup();
            }
        }
    }

    /**
     * Does nothing when no countdown is running. Otherwise it cancels the countdown and clears the
     * field so the next progress call starts a new one.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * duration arrives in milliseconds and is stored as whole seconds by integer division; for
     * example, 61999 ms becomes 61 s on both timers.
     */
    protected void updateDuration(long duration) {
        timerLeft.setDurationSec(duration / 1000);
        timerRight.setDurationSec(duration / 1000);
    }

    /**
     * True only in the two sharing states: 3, which shows the creator-sharing text, and 4, which
     * shows a named user as sharing.
     */
    public boolean isPptSharing() {
        return pptState == 3 || pptState == 4;
    }

    /**
     * The PPT banner and the normal banner replace each other, so exactly one of them is visible.
     */
    private void showPptLayout(boolean show) {
        bannerLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        pptLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the state and first stops any converting animation, so its ticks cannot overwrite the
     * new text. It then shows the matching banner and text. userName is used only in state 4. An
     * unknown state is stored but leaves the views unchanged.
     */
    public void setPptState(int state, String userName) {
        pptState = state;
        cancelCountDown();
        switch (state) {
            case 0://默认文案
                showPptLayout(false);
                pptShareText.setText("");
                break;
            case 1://转换中
                showPptLayout(true);
                // progress sets the color and animates the text itself, so no text is set here.
                progress();
                break;
            case 2://转换成功
                showPptLayout(true);
                pptShareText.setTextColor(activity.getResources().getColor(ColorResources.voice_color_normal));
                pptShareText.setText(StringResources.ppt_converted);
                break;
            case 3:
                showPptLayout(true);
                pptShareText.setTextColor(activity.getResources().getColor(ColorResources.voice_color_normal));
                pptShareText.setText(StringResources.ppt_creater_sharing);
                break;
            case 4:
                showPptLayout(true);
                pptShareText.setTextColor(activity.getResources().getColor(ColorResources.voice_color_normal));
                pptShareText.setText(DeviceUtils.getFormattedString(StringResources.ppt_sharing, userName));
                break;
            default:
                break;
        }
    }

    /**
     * Must be the first UI call: it sets the title bar texts, binds all banner views, starts the
     * shorthand animation, builds the timers and wires the clicks. In Chinese, the right button
     * reads close for the creator and leave for everyone else, with the meeting or call word
     * filled in. Other languages get a single fixed leave text.
     */
    public void setMeetingMode(boolean isMeeting) {
        String title = DeviceUtils.getStringById(isMeeting ? StringResources.voicetype_meeting : StringResources.voicetype_call);
        if (LanguageManager.isChineseLanguage()) {
            activity.getTitleBar().setRightBtnText(isCreator ? DeviceUtils.getFormattedString(StringResources.voicemeeting_close_xx, title) : DeviceUtils.getFormattedString(StringResources.voicemeeting_xx_leave_xx, "", title));
        } else {
            activity.getTitleBar().setRightBtnText(StringResources.voicemeeting_xx_leave_xx_en);
        }
        activity.getTitleBar().setTopTitle(isMeeting ? StringResources.voicemeeting : StringResources.voicecall);
        bannerLayout = (RelativeLayout) activity.findViewById(IdResources.rl_top_banner);
        topTipBg = (TextView) activity.findViewById(IdResources.agora_top_tipbg_tv);
        hostModeText = (TextView) activity.findViewById(IdResources.agora_top_hostmode_tv);
        // The host label stays hidden until switchState shows it for host mode.
        hostModeText.setVisibility(View.GONE);
        shortHandIcon = (ImageView) activity.findViewById(IdResources.agora_top_tip_right_im);
        if (shortHandSwitch) {
            shortHandIcon.setVisibility(View.VISIBLE);
            shortHandIcon.setBackgroundResource(DrawableResources.animation_voice_meeting_record);
            if (shortHandIcon.getBackground() instanceof AnimationDrawable) {
                final AnimationDrawable anim = (AnimationDrawable) shortHandIcon.getBackground();
                anim.start();
            }
        } else {
            shortHandIcon.setVisibility(View.GONE);
        }
        initTimers();

        activity.getTitleBar().setTopLeftClickListener(this);
        activity.getTitleBar().setTopRightClickListener(this);
        topTipBg.setOnClickListener(this);

        pptLayout = (RelativeLayout) activity.findViewById(IdResources.rl_top_ppt);
        pptShareText = (TextView) activity.findViewById(IdResources.tv_ppt_share);
        // Reports the pptState current at click time, so the listener decides what a tap means for
        // that state.
        pptShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pptShareListener != null) {
                    pptShareListener.onPptStateClick(pptState);
                }
            }
        });
    }

    public void setPptShareListener(OnPptShareListener listener) {
        pptShareListener = listener;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it keeps both states and the tip (passed
     * as null) and only cross-fades from the old mode's background to the new mode's.
     */
    protected void setHostMode(boolean mode) {
        if (hostMode == mode) {
            return;
        }
        switchState(currentState, currentState, null, hostMode, mode);
    }

    /**
     * Sets the tip as the append string of the hidden view that the switcher shows next. It then
     * switches to that view, with timerLeft's current duration text followed by the tip.
     */
    private void updateTip(String tip) {
        TimerTextView timerTextView = (TimerTextView) textSwitcher.getNextView();
        timerTextView.setApendString(" " + tip);
        textSwitcher.setText(timerLeft.getDurationStr() + " " + tip);
    }

    /**
     * Always shows the meeting title. isFinished chooses the close text over the leave text for
     * the right button.
     */
    protected void updateTitle(boolean isFinished) {
        String title = DeviceUtils.getStringById(StringResources.voicetype_meeting);
        activity.getTitleBar().setTopTitle(StringResources.voicemeeting);
        activity.getTitleBar().setRightBtnText(isFinished ? DeviceUtils.getFormattedString(StringResources.voicemeeting_close_xx, title) : DeviceUtils.getFormattedString(StringResources.voicemeeting_xx_leave_xx, "", title));
    }

    /**
     * Drops tips while the poor-network warning is up, so the warning text is not replaced.
     */
    protected void updateTipIfNormal(String tip) {
        if (State.NORMAL_STATE == currentState) {
            if (tip != null) {
                updateTip(tip);
            }
        }
    }

    /**
     * Each branch returns early when the screen is already in the requested state. Going poor
     * saves currentState as tipState and shows the poor-network tip. Recovering returns to the
     * saved tipState, with an empty tip when that is NORMAL_STATE and lastTip otherwise. Host mode
     * is passed unchanged both times, so only the state part of the background fades.
     */
    protected void setNetworkState(boolean isPoorNetwork) {
        if (isPoorNetwork) {
            if (State.NETWORK_STATE == currentState) {
                return;
            }
            switchState(currentState, State.NETWORK_STATE, DeviceUtils.getStringById(StringResources.voicemeeting_pool_network), hostMode, hostMode);
        } else {
            if (State.NETWORK_STATE != currentState) {
                return;
            }
            switchState(State.NETWORK_STATE, tipState, tipState == State.NORMAL_STATE ? "" : lastTip, hostMode, hostMode);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it once for each timer.
     */
    private void setTimerColor(int r) {
        timerLeft.setTextColor(activity.getResources().getColor(r));
        timerRight.setTextColor(activity.getResources().getColor(r));
    }

    @Override
    public View makeView() {
        if (flipCount % 2 == 0) {
            flipCount++;
            return timerLeft;
        } else {
            flipCount++;
            return timerRight;
        }
    }

    /**
     * The left title button asks the presenter for overlay permission, and the right one opens the
     * leave dialog. The tip background sends the meeting-minutes guide link through the share
     * handler, but only in NORMAL_STATE with shorthand on.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdResources.btn_left) {
            controller.requestOverlayPermission();
        } else if (id == IdResources.btn_right) {
            controller.showLeaveDialog();
        } else if (id == IdResources.agora_top_tipbg_tv) {
            if (State.NORMAL_STATE == currentState) {
                if (shortHandSwitch) {
                    MeetingCallbackRegistry.getInstance().getShareHandler().sendInvite(activity,
                            UrlUtils.getAbsoluteUrl("/meeting-minutes/guide.html"), "");
                }
            }
        }
    }

    /**
     * Animates the converting text for 60 s in 300 ms ticks, keeping the timer in countDownTimer
     * so setPptState and stopTimers can cancel it. The tick index is the elapsed time divided by
     * 300, and its remainder by 4 picks one, two, three or no dots. For example, 59400 ms left
     * gives an index of 600 / 300 = 2, which shows three dots, while 59100 ms left gives index 3,
     * which shows none. When the 60 s run out, the text stays at three dots.
     */
    public void progress() {
        final String convertingFormat = activity.getString(StringResources.ppt_converting);
        pptShareText.setTextColor(activity.getResources().getColor(ColorResources.audio_030303));
        countDownTimer = new CountDownTimer(60000, 300) {
            @Override
            public void onFinish() {
                String text = String.format(convertingFormat, "...");
                pptShareText.setText(text);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.format(convertingFormat, "");
                if ((int) ((60000 - millisUntilFinished) / 300) % 4 == 0) {
                    text = String.format(convertingFormat, ".");
                } else if ((int) ((60000 - millisUntilFinished) / 300) % 4 == 1) {
                    text = String.format(convertingFormat, "..");
                } else if ((int) ((60000 - millisUntilFinished) / 300) % 4 == 2) {
                    text = String.format(convertingFormat, "...");
                }
                pptShareText.setText(text);
            }
        };
        countDownTimer.start();
    }
}
