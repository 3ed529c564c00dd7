/*
 * Runs the bottom control bar of a voice meeting screen. It looks up views from the activity,
 * tracks mic, speaker, hand-up and host-speak flags, and turns taps into calls on the presenter.
 * The constructor only records its inputs, decides host status and decides whether a first tip may
 * appear. setupViews must run next, because every setter and listener uses the views it binds. The
 * presenter then pushes state back through setHostSpeakOn, setSpeakerOn, setMicOn and setHandUp,
 * which redraw icons and colors. Short status messages go through a TextSwitcher and are cleared
 * two seconds later by a runnable posted on the presenter's handler.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.widget.VoiceGuideView;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.callback.MeetingMemberLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, touch listener and switcher view factory, so a single onClick
 * dispatches on view id for every control it registers.
 */
public class AgoraVoiceBottomBar implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {
    private AgoraVoiceActivity activity;
    private VoiceMeetingPresenter controller;
    private XVoiceGroup voiceGroup;

    /**
     * These flags mirror what the presenter last pushed. updateMicState reads micOn, handUp and
     * hostSpeakOn together, so changing one flag redraws the button using the stored values of the
     * other two.
     */
    private boolean handUp = false;
    private boolean micOn = false;
    private boolean speakerOn = false;
    private boolean hostSpeakOn = false;
    private boolean isHost = false;
    /**
     * True only when the presenter model was not ready at construction. It is cleared the first
     * time host-speak turns on, so maybeShowTip runs at most once for each bar.
     */
    private boolean firstShow = false;

    protected TextSwitcher bottomTextSwitcher;
    protected RelativeLayout guideContainer;
    protected VoiceGuideView guideView;

    protected View voiceMoreLayout;
    protected LinearLayout moreLayout;
    protected ImageView inviteIcon;
    protected ImageView shareGroupIcon;

    protected LinearLayout hostSpeakLayout;
    protected TextView hostSpeakText;
    protected SwitchCompat hostSpeakSwitch;

    protected ImageView speakerIcon;
    protected TextView speakText;
    protected ImageView muteIcon;
    protected TextView muteText;

    protected ImageView moreIcon;
    protected TextView moreText;

    protected ImageView shareIcon;

    protected TextView tipTextOne;
    protected TextView tipTextTwo;

    /**
     * Holds whichever tip popup was built last, host or hand-up; dismissHostTip and the
     * guide-entry click both act on that single instance.
     */
    private PopupMenuDialog hostTipPopup;

    public AgoraVoiceBottomBar(AgoraVoiceActivity activity, VoiceMeetingPresenter controller, XVoiceGroup bean) {
        this.activity = activity;
        this.controller = controller;
        this.voiceGroup = bean;

        this.firstShow = !controller.isModelReady();
        // Host status is set once from the group's call creator and never recomputed; bindViews,
        // bindListeners and every mic decision branch on it.
        isHost = Me.get().isCurrentMe(voiceGroup.callCreator);
    }

    /**
     * Looks up the bar's views. moreIcon, inviteIcon and shareGroupIcon are looked up only for a
     * host and stay null otherwise, so bindListeners must branch on isHost the same way. A host
     * starts with the unmute mic icon and a non-host with the mute icon.
     */
    private void bindViews(boolean isHost, boolean hostSpeakOn) {
        moreLayout = activity.findViewById(AudioMeetingConstants.IdResources.agora_moreLl);
        hostSpeakLayout = activity.findViewById(AudioMeetingConstants.IdResources.agora_host_speakLl);
        hostSpeakText = activity.findViewById(AudioMeetingConstants.IdResources.agora_host_speak_Tv);
        hostSpeakSwitch = activity.findViewById(AudioMeetingConstants.IdResources.agora_host_speak_sw);
        // Only the switch styling is applied here; its checked state comes later from
        // setHostSpeakOn.
        hostSpeakSwitch.setThumbDrawable(activity.getResources().getDrawable(AudioMeetingConstants.DrawableResources.agora_switch_thumb_bg));
        hostSpeakSwitch.setTrackTintList(activity.getResources().getColorStateList(AudioMeetingConstants.ColorResources.selector_switch_track_color));

        speakText = activity.findViewById(AudioMeetingConstants.IdResources.agora_speakTv);
        muteText = activity.findViewById(AudioMeetingConstants.IdResources.agora_muteTv);
        moreText = activity.findViewById(AudioMeetingConstants.IdResources.agora_moreTv);

        speakerIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_speakIm);
        // The speaker icon always starts in its off drawable until setSpeakerOn replaces it.
        speakerIcon.setImageResource(AudioMeetingConstants.DrawableResources.selector_agora_speaker_off_btn);
        muteIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_muteIm);
        shareIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_share_Im);

        if (isHost) {
            moreLayout.setVisibility(View.VISIBLE);
            hostSpeakLayout.setVisibility(hostSpeakOn ? View.VISIBLE : View.GONE);
            muteIcon.setImageResource(AudioMeetingConstants.DrawableResources.selector_agora_unmute_btn);
            moreIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_moreIm);
            inviteIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_inviteIm);
            shareGroupIcon = activity.findViewById(AudioMeetingConstants.IdResources.agora_share_groupIm);
        } else {
            moreLayout.setVisibility(View.GONE);
            hostSpeakLayout.setVisibility(View.GONE);
            muteIcon.setImageResource(AudioMeetingConstants.DrawableResources.selector_agora_mute_btn);
        }
    }

    /**
     * Gives the tip offset in showHandUpTip a height before the popup is shown, since its content
     * view may not have been laid out yet.
     */
    private static int measureHeight(View view) {
        int height = 0;
        if (view != null) {
            // The view reports its natural height. A null view gives 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }

        return height;
    }

    /**
     * Builds the two TextViews the switcher alternates between. This must run before
     * bindListeners, whose setFactory call hands them out through makeView.
     */
    private void initTextSwitcher() {
        tipTextOne = new TextView(activity);
        tipTextTwo = new TextView(activity);
        // Both tip views share one params object.
        tipTextOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        tipTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        tipTextOne.setTextColor(activity.getResources().getColor(AudioMeetingConstants.ColorResources.fc1));
        tipTextTwo.setTextColor(activity.getResources().getColor(AudioMeetingConstants.ColorResources.fc1));
        tipTextOne.setGravity(Gravity.CENTER);
        tipTextTwo.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipTextOne.setLayoutParams(params);
        tipTextTwo.setLayoutParams(params);
        this.bottomTextSwitcher = activity.findViewById(AudioMeetingConstants.IdResources.agora_bottom_textSwitcher);
        // Each setText on the switcher swaps its two views with these fade animations.
        this.bottomTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_tran_in));
        this.bottomTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_tran_out));
    }

    /**
     * Every listener is this object. hostSpeakLayout gets both a click and a touch listener, and
     * onTouch returns false so the click still arrives.
     */
    private void bindListeners() {
        muteIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        if (isHost) {
            moreIcon.setOnClickListener(this);
            inviteIcon.setOnClickListener(this);
            shareGroupIcon.setOnClickListener(this);
        }
        hostSpeakLayout.setOnClickListener(this);
        hostSpeakLayout.setOnTouchListener(this);
        bottomTextSwitcher.setFactory(this);
    }

    /**
     * Creates a new popup on every call and overwrites hostTipPopup. It is neither focusable nor
     * outside-touchable, so touches outside it do not close it.
     */
    private void showHostTip() {
        hostTipPopup = new PopupMenuDialog(activity, -2, -2, MeetingAudioRegistry.getInstance().getResources().getTipPopupStyle(), AudioMeetingConstants.LayoutResources.dialog_host_tip, AudioMeetingConstants.IdResources.layout_host_close_tip);
        hostTipPopup.setFocusable(false);
        hostTipPopup.setOutsideTouchable(false);
        hostTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(AudioMeetingConstants.ColorResources.transparent));
        hostTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Every dismissal, whatever its cause, adds one to the stored host-tip count that
                // maybeShowTip compares with 3.
                FeatureSwitchUtil.setHostTipCount(FeatureSwitchUtil.getHostTipCount() + 1);
            }
        });

        if (!hostTipPopup.isShowing()) {
            // The tip is pinned to the window's bottom-left corner.
            hostTipPopup.showAtLocation(hostSpeakSwitch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            // Taps on this view inside the popup reach onClick, which dismisses the popup and
            // opens the guide view.
            hostTipPopup.setViewClickListener(AudioMeetingConstants.IdResources.layout_9sec_tip, this);
        }
    }

    /**
     * Builds the tip for non-hosts. It works like showHostTip, but this popup is
     * outside-touchable, so a touch outside it can close it.
     */
    private void showHandUpTip() {
        hostTipPopup = new PopupMenuDialog(activity, -2, -2, MeetingAudioRegistry.getInstance().getResources().getTipPopupStyle(), AudioMeetingConstants.LayoutResources.dialog_handup_tip, AudioMeetingConstants.IdResources.layout_handup_tip);
        hostTipPopup.setFocusable(false);
        hostTipPopup.setOutsideTouchable(true);
        hostTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(AudioMeetingConstants.ColorResources.transparent));
        hostTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Each dismissal raises the stored hand-up tip count that maybeShowTip checks.
                FeatureSwitchUtil.setHandUpTipCount(FeatureSwitchUtil.getHandUpTipCount() + 1);
            }
        });
        if (!hostTipPopup.isShowing()) {
            PopupMenuDialog popup = hostTipPopup;
            // Show the tip above the mute button
            int offset = measureHeight(hostTipPopup.getContentView()) + activity.getResources().getDimensionPixelSize(AudioMeetingConstants.DimenResources.agroa_normal_avatar_size);
            // showAsDropDown puts the popup's top at the anchor's bottom, so a negative y moves it
            // up. For example, content 120 px tall plus a 96 px avatar dimension gives an offset
            // of 216, lifting the popup 216 px above muteIcon's bottom edge.
            popup.showAsDropDown(muteIcon, 0, -offset);
        }
    }

    /**
     * Called only from setHostSpeakOn; when host-speak is off it shows nothing. For example, a
     * non-host whose hand-up count is 2 sees the tip; dismissing it raises the count to 3, and
     * later checks skip it.
     */
    private void maybeShowTip() {
        if (hostSpeakOn) {
            // Each tip is shown until it has been dismissed three times
            if (isHost && FeatureSwitchUtil.getHostTipCount() < 3) {
                this.showHostTip();
            } else if (!isHost && FeatureSwitchUtil.getHandUpTipCount() < 3) {
                this.showHandUpTip();
            }
        }
    }

    /**
     * Chooses the mic icon, label and label color from the four flags passed in. For a non-host in
     * host-speak mode with the mic on, the icon follows handUp. Hosts, and anyone outside
     * host-speak mode, only switch between the unmute icon (mic off) and the mute icon (mic on).
     */
    private void updateMicState(boolean micOn, boolean handUp, boolean hostSpeakOn, boolean isHost) {
        int drawableRes;
        if (!isHost) {
            if (!micOn) {
                drawableRes = AudioMeetingConstants.DrawableResources.selector_agora_unmute_btn;
            } else if (hostSpeakOn) {
                drawableRes = handUp ? AudioMeetingConstants.DrawableResources.selector_agora_handup_on_btn : AudioMeetingConstants.DrawableResources.selector_agora_handup_off_btn;
            } else {
                drawableRes = AudioMeetingConstants.DrawableResources.selector_agora_mute_btn;
            }
        } else {
            if (!micOn) {
                drawableRes = AudioMeetingConstants.DrawableResources.selector_agora_unmute_btn;
            } else {
                drawableRes = AudioMeetingConstants.DrawableResources.selector_agora_mute_btn;
            }
        }
        muteIcon.setImageResource(drawableRes);

        int textRes;
        // For a non-host in host-speak mode, the label reads handup when micOn is true and
        // end_speak when it is false; in every other case it is the plain mic label.
        if (!isHost && hostSpeakOn) {
            if (micOn) {
                textRes = AudioMeetingConstants.StringResources.voicemeeting_handup;
            } else {
                textRes = AudioMeetingConstants.StringResources.voicemeeting_end_speak;
            }
        } else {
            textRes = AudioMeetingConstants.StringResources.voicemeeting_mic;
        }

        muteText.setText(textRes);
        int colorRes;
        // fc2 is used only when the mic is on and the hand is down. For example, micOn true with
        // handUp true gives voice_color_normal.
        if (!handUp && micOn) {
            colorRes = AudioMeetingConstants.ColorResources.fc2;
        } else {
            colorRes = AudioMeetingConstants.ColorResources.voice_color_normal;
        }

        muteText.setTextColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Its only caller is onTouch. The flag picks one of two background colors and no other state
     * is kept.
     */
    private void setHostSpeakPressed(boolean isPressed) {
        int colorRes;
        if (isPressed) {
            colorRes = AudioMeetingConstants.ColorResources.bg1;
        } else {
            colorRes = AudioMeetingConstants.ColorResources.voice_color_host_press;
        }
        hostSpeakLayout.setBackgroundColor(activity.getResources().getColor(colorRes));
    }

    private void showTempText(int strRes) {
        bottomTextSwitcher.setText(DeviceUtils.getStringById(strRes));
        // Removing the pending runnable before posting again restarts the 2000 ms timer, so the
        // newest message stays a full two seconds instead of being cleared by an earlier post.
        controller.getHandler().removeCallbacks(hideTipRunnable);
        controller.getHandler().postDelayed(hideTipRunnable, 2000);
    }

    /**
     * Does nothing before any tip has been built or when the popup is already closed.
     */
    protected void dismissHostTip() {
        if (hostTipPopup != null && hostTipPopup.isShowing()) {
            hostTipPopup.dismiss();
        }
    }

    /**
     * Does nothing for non-hosts, whose host-speak row stays hidden.
     */
    public void showHostSpeakLayout() {
        if (isHost) {
            hostSpeakLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true whenever the overlay container is visible, even if neither panel needed
     * closing; false means nothing was open. If the guide is showing, it is closed and its dismiss
     * listener fades the container. Otherwise the more panel and the container are animated out
     * together.
     */
    public boolean hideMoreMenu() {
        if (guideContainer.getVisibility() == View.VISIBLE) {
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.close();
            } else {
                if (voiceMoreLayout.getVisibility() == View.VISIBLE) {
                    voiceMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.bottom_to_top_out));
                    voiceMoreLayout.setVisibility(View.GONE);
                    guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_out));
                    guideContainer.setVisibility(View.GONE);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A non-host in host-speak mode with the mic on gets a hand-up or cancel message and a
     * pauseModel call; if offline, only a network message is shown and nothing is called. The same
     * non-host with the mic off falls through to stopModel with no message. Every other case shows
     * the close or open message and calls stopModel.
     */
    protected void toggleMic() {
        if (hostSpeakOn && !isHost) {
            if (micOn) {
                if (DeviceUtils.NetworkUtils.isNetworkConnected2()) {
                    int rtsRes;
                    // The message follows handUp before the presenter acts: false shows has_handup
                    // and true shows cancel_handup.
                    if (!handUp) {
                        rtsRes = AudioMeetingConstants.StringResources.voicemeeting_has_handup;
                    } else {
                        rtsRes = AudioMeetingConstants.StringResources.voicemeeting_cancel_handup;
                    }
                    showTempText(rtsRes);
                    controller.pauseModel();
                    return;
                } else {
                    showTempText(AudioMeetingConstants.StringResources.voicemeeting_pool_network);
                    return;
                }
            }
        } else {
            int strRes;
            // The wording comes from micOn as it was before the tap; the bar does not flip micOn
            // and waits for setMicOn.
            if (!micOn) {
                strRes = AudioMeetingConstants.StringResources.voicemeeting_close_mic;
            } else {
                strRes = AudioMeetingConstants.StringResources.voicemeeting_open_mic;
            }
            showTempText(strRes);
        }

        controller.stopModel();
    }

    /**
     * The call order matters. initTextSwitcher and bindViews both fill fields that bindListeners
     * uses. The argument only sets whether the host row starts visible; the hostSpeakOn field
     * stays unchanged until setHostSpeakOn.
     */
    public void setupViews(boolean hostSpeakOn) {
        initTextSwitcher();
        bindViews(isHost, hostSpeakOn);
        guideContainer = activity.findViewById(AudioMeetingConstants.IdResources.agora_guide_view_container);
        guideContainer.setVisibility(View.GONE);
        guideView = activity.findViewById(AudioMeetingConstants.IdResources.agora_guide_view);
        // Closing the guide also fades out the dark container behind it.
        guideView.setOnDismissListener(new VoiceGuideView.DismissListener() {
            public void onDismiss() {
                guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_out));
                guideContainer.setVisibility(View.GONE);
            }
        });
        // A tap on the dimmed container reaches onClick, which closes whatever is open through
        // hideMoreMenu.
        guideContainer.setOnClickListener(this);
        voiceMoreLayout = activity.findViewById(AudioMeetingConstants.IdResources.agora_voice_more);
        voiceMoreLayout.setVisibility(View.GONE);
        bindListeners();
    }

    /**
     * Stores the flag that toggleMic, maybeShowTip and later updateMicState calls read. It does
     * not redraw the mic button itself, so the change shows on the next setMicOn or setHandUp.
     */
    public void setHostSpeakOn(boolean hostSpeakOn) {
        this.hostSpeakOn = hostSpeakOn;
        hostSpeakSwitch.setChecked(hostSpeakOn);
        int colorRes;
        if (hostSpeakOn) {
            colorRes = AudioMeetingConstants.ColorResources.voice_color_normal;
        } else {
            colorRes = AudioMeetingConstants.ColorResources.fc2;
        }
        hostSpeakText.setTextColor(activity.getResources().getColor(colorRes));
        // The check runs only once, because firstShow is cleared before maybeShowTip even when no
        // tip qualifies.
        if (hostSpeakOn && firstShow) {
            firstShow = false;
            maybeShowTip();
        }
    }

    /**
     * Only redraws the speaker control. The speaker click in onClick reads this flag to choose
     * between open and close wording.
     */
    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        speakerIcon.setImageResource(this.speakerOn ?
                                             AudioMeetingConstants.DrawableResources.selector_agora_speaker_on_btn :
                                             AudioMeetingConstants.DrawableResources.selector_agora_speaker_off_btn);
        int colorRes;
        if (speakerOn) {
            colorRes = AudioMeetingConstants.ColorResources.voice_color_normal;
        } else {
            colorRes = AudioMeetingConstants.ColorResources.fc2;
        }
        speakText.setTextColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Redraws using the stored handUp and hostSpeakOn.
     */
    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
        updateMicState(this.micOn, handUp, hostSpeakOn, isHost);
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
        updateMicState(micOn, this.handUp, hostSpeakOn, isHost);
    }

    /**
     * Counts makeView calls so the two prebuilt tip views are handed out in turn.
     */
    private int switcherIndex = 0;

    // The switcher asks for two views; hand out each tip view once
    @Override
    public View makeView() {
        // An even count returns tipTextOne: 0 returns tipTextOne and becomes 1, then 1 returns
        // tipTextTwo and becomes 2.
        if (switcherIndex % 2 == 0) {
            switcherIndex++;
            return tipTextOne;
        } else {
            switcherIndex++;
            return tipTextTwo;
        }
    }

    /**
     * Posted by showTempText on the presenter's handler; running it clears the switcher text.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            bottomTextSwitcher.setText("");
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == AudioMeetingConstants.IdResources.agora_speakIm) {
            // The message uses speakerOn before the tap. The bar does not flip the flag and waits
            // for setSpeakerOn.
            showTempText(!speakerOn ? AudioMeetingConstants.StringResources.voicemeeting_open_speaker : AudioMeetingConstants.StringResources.voicemeeting_close_speaker);
            controller.resumeModel();
        } else if(v.getId() == AudioMeetingConstants.IdResources.agora_muteIm) {
            toggleMic();
        } else {
            // Opens the more panel over a faded-in container; hideMoreMenu reverses both.
            if (v.getId() == AudioMeetingConstants.IdResources.agora_moreIm) {
                TraceUtil.traceEvent("voice_more");
                guideContainer.setVisibility(View.VISIBLE);
                guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_in));
                voiceMoreLayout.setVisibility(View.VISIBLE);
                voiceMoreLayout.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.bottom_to_top_in));
            } else if (v.getId() == AudioMeetingConstants.IdResources.agora_inviteIm) {
                TraceUtil.traceEvent("voice_add");
                hideMoreMenu();
                // Opens the member picker with an empty id list. Only the success callback is
                // handled, and it passes the chosen people to the presenter.
                MeetingCallbackRegistry.getInstance().getMemberLoader().loadMembersByIds(activity, new ArrayList<>(), new MeetingMemberLoader.MemberListCallback() {
                    @Override
                    public void onSuccess(List<PersonDetail> data) {
                        controller.addParticipants(data);
                    }
                });
            } else if (v.getId() == AudioMeetingConstants.IdResources.agora_share_groupIm) {
                TraceUtil.traceEvent("voice_share");
                hideMoreMenu();
                // Shares the meeting using the group title, a join address built from channelId
                // and the current user's photo URL with a size parameter added.
                MeetingCallbackRegistry.getInstance().getFileUploader().uploadFileWithName(activity,
                        DeviceUtils.getStringById(AudioMeetingConstants.StringResources.voicemeeting_share_master_title),
                        DeviceUtils.getStringById(AudioMeetingConstants.StringResources.meeting_audio),
                        DeviceUtils.getStringById(AudioMeetingConstants.StringResources.voicemeeting_share_master_title),
                        voiceGroup.title,
                        "cloudhub://joinvoicemeeting?channelId=" + voiceGroup.channelId,
                        BitmapUtils.withSpec180Param(Me.get().photoUrl),
                        1005);
            } else if (v.getId() == AudioMeetingConstants.IdResources.agora_share_Im) {
                TraceUtil.traceEvent("voice_ppt");
                hideMoreMenu();
                // The more panel is closed before the presenter handles sharing.
                controller.onShareButtonClick();
            } else if (v.getId() == AudioMeetingConstants.IdResources.agora_host_speakLl) {
                TraceUtil.traceEvent("voice_host");
                // Host-speak starts only when the network check passes; otherwise only a message
                // is shown.
                if (DeviceUtils.NetworkUtils.isNetworkConnected2()) {
                    controller.startModel();
                } else {
                    showTempText(AudioMeetingConstants.StringResources.voicemeeting_pool_network);
                }
            } else if (v.getId() == AudioMeetingConstants.IdResources.layout_9sec_tip) {
                // This view id is registered only on the host tip, so hostTipPopup is that popup
                // here.
                hostTipPopup.dismiss();
                guideContainer.setVisibility(View.VISIBLE);
                guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, AudioMeetingConstants.AnimResources.fade_in));
                guideView.show();
            } else if (v.getId() == AudioMeetingConstants.IdResources.agora_guide_view_container) {
                // A tap on the backdrop closes whichever panel is open.
                hideMoreMenu();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == AudioMeetingConstants.IdResources.agora_host_speakLl) {
            // The bg1 color is set on release and the host-press
            // color on every other action. Returning false lets the same events reach the click
            // listener.
            setHostSpeakPressed(MotionEvent.ACTION_UP == event.getAction());
        }

        return false;
    }
}
