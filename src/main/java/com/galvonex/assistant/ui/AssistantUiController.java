/*
 * Binds the assistant screen's views to the presenter and shows the presenter's results in a chat
 * list. The constructor only finds views and registers this object as their click listener. init()
 * must run next: it creates the guide, voice button, quick entry and timer helpers, attaches to
 * the presenter, and builds the chat RecyclerView inside a header/footer adapter. User actions go
 * from onClick to the presenter, and replies come back through the AssistantUi callbacks and
 * showRobotReply into the chat adapter and the quick entries. A shared Handler carries timed work:
 * message 1 is the guide timer, cleared on sends and replies; message 2 carries a jump after one
 * second; message 3 is sent after the keyboard hides while a scroll is pending.
 */
package com.galvonex.assistant.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewHelper;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.assistant.adapter.AssistantAdapter;
import com.galvonex.assistant.adapter.anim.SlideInOutBottomItemAnimator;
import com.galvonex.assistant.util.CardBindHelper;
import com.galvonex.assistant.util.JumpParser;
import com.galvonex.assistant.business.AsCommand;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.message.AssistantRequest;
import com.galvonex.assistant.net.message.TextMessage;
import com.galvonex.assistant.net.message.WelcomeMessage;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.ViewHeightUtils;
import com.galvonex.logging.Logger;

import io.adaptivecards.objectmodel.HostConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 业务逻辑绑定的事件处理器
 */
public class AssistantUiController implements View.OnClickListener,
        AssistantUi {
    /**
     * The activity owns every view looked up below, and the presenter receives each user action;
     * most fields after these stay null until init() runs.
     */
    private AssistantActivity activity;
    private AssistantPresenter presenter;
    private AssistantAdapter chatAdapter;
    private LinearLayoutManager layoutManager;

    // 定时任务
    private Handler mHandler;

    private RecyclerView chatRecyclerView;
    private EditText inputEditText;
    private ImageView voiceIcon;
    private ImageView closeButton;
    private ImageView keyboardButton;
    private ImageView silentButton;
    private ImageView helpButton;
    private View bottomInputBar;
    private View bottomBar;
    private View bottomBackground;
    private TextView confirmButton;
    private LottieAnimationView topAnimView;
    private HeaderAndFooterRecyclerViewAdapter footerAdapter;

    /**
     * Holds -1 when nothing is pending, otherwise the footer-adapter position of the last message
     * the user sent; only values above 0 trigger scrolling, and it is reset to -1 when the
     * keyboard shows or the screen is destroyed.
     */
    private int pendingScrollPosition = -1; //正在滚动列表的位置
    private GuideViewHolder guideViewHolder;
    private VoiceButtonAnimator voiceButtonAnimator;
    private QuickEntryController quickEntryController;
    private GuideTimerHelper guideTimerHelper; // 计时器


    /**
     * Only looks up views and wires clicks; the helpers and adapters these methods use are created
     * in init(), so nothing that touches them may run before it.
     */
    AssistantUiController(AssistantActivity activity, AssistantPresenter presenter,
                                 Handler mHandler) {
        this.activity = activity;
        this.presenter = presenter;
        this.mHandler = mHandler;
        // view
        chatRecyclerView = activity.findViewById(R.id.act_assistant_rv_chat);
        closeButton = activity.findViewById(R.id.act_assistant_iv_close);
        helpButton = activity.findViewById(R.id.act_assistant_iv_help);
        confirmButton = activity.findViewById(R.id.tv_confirm);
        inputEditText = activity.findViewById(R.id.et_input);
        voiceIcon = activity.findViewById(R.id.iv_voice);
        bottomInputBar = activity.findViewById(R.id.rl_bottom_input);
        bottomBackground = activity.findViewById(R.id.ll_bottom_bg);
        keyboardButton = activity.findViewById(R.id.iv_keyboard); // 导航栏拉起键盘的按钮
        silentButton = activity.findViewById(R.id.iv_silent); // 静默模式按钮
        topAnimView = activity.findViewById(R.id.lav_anim_top); // 顶部动画
        bottomBar = activity.findViewById(R.id.rl_bottom_bar);
        // Picks the top animation asset folder according to whether EAS mode is on.
        topAnimView.setAnimation(!AssistantConfig.isEasMode() ? "voice_assistant/default/assistant_guide_t_small.json" : "voice_assistant/eas/assistant_guide_t_small.json");

        // The tag "0" means the button closes the page and "1" means it acts as back;
        // onCloseClicked parses it and setCloseMode writes it.
        closeButton.setTag(String.valueOf(0));
        // 点击事件
        silentButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
    }


    /**
     * 点击语音按钮切换到语音模式
     */
    private void showVoiceMode() {
        showVoiceBar();
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(activity);
    }

    /**
     * 切换静默模式
     */
    private void toggleMute() {
        // Flips the stored mute flag, then updates the icon and the presenter with the new value.
        boolean isMute = AssistantConfig.isMute();
        AssistantConfig.setMute(!isMute);
        updateMuteState(!isMute);
    }


    /**
     * 切换到键盘输入模式
     */
    private void switchToKeyboard() {
        // Stops any speech in progress before the input bar and soft keyboard are shown.
        presenter.stopSpeaking();
        inputEditText.setFocusable(true);
        showKeyboardInput();
        KeyboardUtils.showKeyboard(activity);
    }

    /**
     * 发送输入框文本
     */
    private void sendInputText() {
        // Clears the pending guide-timer message first, so the timer stops even when the input
        // turns out to be empty.
        mHandler.removeMessages(1); // 停止计时
        // chatAdapter is null before init(), and in that case the text stays in the field.
        if (chatAdapter == null)
            return;
        // 显示对话列表
        refreshInputState();
        // 发送
        String content = inputEditText.getText().toString();
        // Empty input returns after the list state was refreshed, leaving the field as it was.
        if (TextUtils.isEmpty(content))
            return;
        inputEditText.setText("");
        // The source is set to 6 before every send made from this class (also in showGuide,
        // showJump and handleButtonClick).
        presenter.setSource(6);
        presenter.sendTextMessage(content);
        guideViewHolder.close();
        KeyboardUtils.hideSoftInput(inputEditText);

        // 添加到滚动列表
        int position = chatAdapter.addUserMessage(UUID.randomUUID().toString(), content, null);
        // Converts the chat adapter index into the wrapped adapter's index; for example, index 3
        // with 1 header gives 4.
        position += footerAdapter.getHeaderViewsCount(); // 考虑到头部view
        // Position 0 is never stored because scrolling is only done for values above 0.
        if (position > 0) {
            pendingScrollPosition = position;
        }
    }


    /**
     * 添加底部填充
     */
    private void addFooterSpace() {
        // Posting defers the measurement until bottomBar has been laid out, so getHeight returns
        // its real height.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                Context context = MelvenixApplication.getContext();
                int barHeight = bottomBar.getHeight();
                Logger.d("RobotViewPd", "bottomBar height =" + barHeight);
                // Example: screen 2000 px, bar 300 px, navigation bar 100 px and 150 dp = 450 px
                // at density 3 give a 1150 px spacer.
                int height = ScreenUtils.getScreenHeight(context) - barHeight
                        - ViewHeightUtils.getNavigationBarHeight()
                        - ScreenUtils.dipToPx(context, 150.0F);
                // A zero or negative result adds no footer, so on short screens the list gets no
                // spacer.
                if (height > 0) {
                    Space fillDataView = new Space(activity);
                    fillDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    // Refreshes the list before the footer view is attached.
                    RecyclerViewHelper.refresh(chatRecyclerView);
                    footerAdapter.addFooterView(fillDataView);
                }
            }
        });
    }

    /**
     * 申请权限
     */
    private void requestRecordPermission() {
        // Asks for the audio permission with request code 101 after 200 ms instead of during
        // init().
        bottomInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.requestPermission(101, activity, "android.permission.RECORD_AUDIO");
            }
        }, 200);
    }


    /**
     * A tap on the round voice button stops any speech, then starts voice capture.
     */
    private void setOpenButtonListener() {
        voiceButtonAnimator.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stopSpeaking();
                presenter.startVoice();
            }
        });
    }

    /**
     * Closes the guide, shows the list and resets the close button to plain close mode.
     */
    private void showChatList() {
        guideViewHolder.close();
        chatRecyclerView.setVisibility(View.VISIBLE);
        setCloseMode(false);
    }

    /**
     * Hides the list and closes the guide.
     */
    private void hideChatList() {
        chatRecyclerView.setVisibility(View.GONE);
        guideViewHolder.closeGuide();
    }

    /**
     * Voice mode: hides the text bar, shows the keyboard toggle and the voice layout, and anchors
     * the quick entries to the voice area.
     */
    private void showVoiceBar() {
        inputEditText.clearFocus();
        bottomInputBar.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButtonAnimator.setBottomVisible(true);
        bottomBackground.setVisibility(View.VISIBLE);
        quickEntryController.updateLayoutAnchor(false);
    }


    /**
     * Keyboard mode, the inverse of showVoiceBar; it also resets the guide timer, makes sure the
     * top animation runs and notifies the presenter.
     */
    private void showKeyboardInput() {
        bottomBackground.setVisibility(View.GONE);
        bottomInputBar.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        inputEditText.requestFocus();
        voiceButtonAnimator.setBottomVisible(false);
        quickEntryController.updateLayoutAnchor(true);
        guideTimerHelper.reset();
        // 如果动画没有播放，触发播放
        showTopAnim();
        presenter.onInputShown();
    }

    /**
     * 如果动画没有播放，触发播放
     */
    private void showTopAnim() {
        // Skips the restart only when the view exists, is visible and is already animating.
        if (topAnimView != null && topAnimView.getVisibility() == View.VISIBLE && topAnimView.isAnimating())
            return;
        playTopAnim();
    }


    /**
     * Sends the SHOW_GUIDE command and arms needScroll, so the reply to it is bound with
     * scrolling.
     */
    private void showGuide() {
        presenter.setSource(6);
        ButtonClick buttonClick = ButtonClick.getCmdButtonClick(AsCommand.SHOW_GUIDE);
        presenter.sendButtonClick(buttonClick);
        setNeedScroll(true);
    }


    /**
     * A tag of "1" means back mode: the button returns to close mode and the list is hidden
     * instead of the page closing.
     */
    private void onCloseClicked(View v) {
        if (v.getTag() != null && Integer.parseInt(String.valueOf(v.getTag())) == 1) {
            // 进入普通对话模式，改变箭头的样式
            setCloseMode(false);
            hideChatList();
            return;
        }
        activity.closePage();
    }

    /**
     * Chooses the icon for the given state and passes the same state to the presenter.
     */
    private void updateMuteState(boolean isMute) {
        silentButton.setImageResource(isMute ? R.drawable.voice_assistant_btn_mute : R.drawable.voice_assistant_btn_mute_cancel);
        presenter.setMute(isMute);
    }



    // 判断是不是显示需要滚动
    private boolean needScroll;


    /**
     * 显示机器人文本和卡片消息
     */
    void showRobotReply(AssistantRequest message, boolean isHuman) {
        // 切换显示列表
        showChatList();
        // 隐藏loading
        LoadingDialogManager.getInstance().dismiss();
        // 停止计时
        mHandler.removeMessages(1);
        // needScroll applies once: the first reply after it is set clears it and is bound through
        // CardBindHelper, and later replies are appended without scrolling.
        if (needScroll) { // 完全可见滚动
            needScroll = false;
            CardBindHelper.bind(chatAdapter, message, footerAdapter, layoutManager, false);
        } else {
            chatAdapter.addMessage(message); // 不滚动
        }
        // 是否需要快捷键
        List<CardClickTextBean> cards = message.getCards();
        // Every reply replaces the quick entries with its own cards and voice model, so a reply
        // without cards hides the strip.
        SVoiceModel voiceModel = message.getVoiceModel();
        quickEntryController.updateEntries(cards, voiceModel);
    }

    /**
     * Adds a customer-service quick entry from the jump data, then sends a "StartIntent" click
     * carrying the jump's LightAppId, with scrolling turned off.
     */
    void showJump(AssistantJump assistantJump) {
        ButtonClick buttonClick = ButtonClick.generateAssistantJumpClick("StartIntent", "LightAppId=" + assistantJump.getLightAppId(), false);
        quickEntryController.addCustomerServiceEntry(assistantJump.getRecommendImage(), assistantJump.getRecommendTitle(), assistantJump.getRecommendUrl());
        presenter.setSource(6);
        presenter.sendButtonClick(buttonClick);
        setNeedScroll(false);
    }


    /////////////////////////////implement API   AssistantUi////////////////////////////////////////////////
    @Override
    public void showResult(boolean hasPermission, ButtonClick buttonClick, String text) {
        // Without permission only the loading dialog is dismissed and the text is not sent.
        if (!hasPermission) { // 无权限，隐藏loading
            LoadingDialogManager.getInstance().dismiss();
            return;
        }
        presenter.sendButtonClickWithText(buttonClick, text);
    }

    @Override
    public AssistantActivity getActivity() {
        return activity;
    }

    @Override
    public HostConfig getHostConfig() {
        return presenter.getHostConfig();
    }


    ////////////////////////////////////// api//////////////////////////////////////
    boolean isBottomInputVisible() {
        // Also returns false when the view was never found.
        return bottomInputBar != null
                && bottomInputBar.getVisibility() == View.VISIBLE;
    }

    void clearState() {

    }

    /**
     * @return 是否跳转
     */
    boolean handleJumpIntent() {
        // Returns true whenever the intent parses to a jump; if init() has not run, the rest of
        // the setup is skipped but the result is still true.
        AssistantJump assistantJump = JumpParser.parse(activity.getIntent());
        if (assistantJump != null) {
            if (guideViewHolder != null) {
                showChatList();
                resetGuideState();
                // A jump always forces mute on, both in the stored setting and in the icon and
                // presenter.
                AssistantConfig.setMute(true);
                updateMuteState(true);
                helpButton.setVisibility(View.GONE);
                guideViewHolder.setController(this);
                if (assistantJump.isShowKeyboard()) {
                    showKeyboardInput();
                }
                addFooterSpace();
                // Queues message 2 with the jump object, to be handled after 1000 ms.
                Message obtainMessage = mHandler.obtainMessage(2, assistantJump);
                mHandler.sendMessageDelayed(obtainMessage, 1000);
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the list, detaches the controller from the guide and cancels the guide timer.
     */
    void resetJump() {
        chatRecyclerView.setVisibility(View.GONE);
        guideViewHolder.setController(null);
        guideTimerHelper.cancel();
    }

    /**
     * Scrolls only when a positive position was stored by sendInputText, placing that item at the
     * top.
     */
    void restoreScrollPosition() {
        if (pendingScrollPosition > 0) {
            layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0);
        }
    }


    VoiceButtonAnimator getVoiceButtonAnimator() {
        return voiceButtonAnimator;
    }


    void closeGuide() {
        guideViewHolder.closeGuide();
    }

    void playTopAnim() {
        topAnimView.setVisibility(View.VISIBLE);
        topAnimView.playAnimation();
    }


    /**
     * Resets the guide timer helper and removes any queued guide message 1.
     */
    void resetGuideState() {
        guideTimerHelper.reset();
        mHandler.removeMessages(1);
    }


    /**
     * 按条件显示该显示的状态
     */
    void refreshInputState() {
        // Both helpers are created in init(); until then this only logs.
        if (guideViewHolder == null || voiceButtonAnimator == null) {
            Logger.d("RobotViewPd", "init failed.");
            return;
        }

        // Checked in order: no network disables voice and hides the guide, then a missing audio
        // permission shows the permission guide, and only when both pass is voice enabled.
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            guideViewHolder.hideGuide();
            voiceButtonAnimator.setOpenEnabled(false);
        } else if (!PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
            guideViewHolder.showPermissionGuide();
            voiceButtonAnimator.setOpenEnabled(false);
        } else {
            voiceButtonAnimator.setOpenEnabled(true);
            // The count comes from the inner chat adapter, so the footer spacer does not count as
            // history.
            if (chatAdapter.getItemCount() > 0) { // 显示历史会话
                showChatList();
                return;
            } else {
                guideViewHolder.setController(null);
            }
        }
        // Reached for no network, no permission, and an empty history; only existing history
        // leaves the list visible.
        chatRecyclerView.setVisibility(View.GONE);
    }


    /////////////////////////////////////AssistantUi的api implement ////////////////////////////////////////////////
    @Override
    public void performButtonClick(ButtonClick buttonClick) {
        // A null click is ignored.
        if (buttonClick != null) {
            presenter.performClick(buttonClick);
        }
    }

    @Override
    public void showTextThen(String content, Runnable runnable) {
        Logger.d("RobotViewPd", "addText");
        // Binds the text without the welcome flag, then posts the runnable so it runs after the
        // list has handled the change.
        CardBindHelper.bind(chatAdapter,
                new TextMessage(content), footerAdapter,
                layoutManager, false);
        if (runnable != null) {
            chatRecyclerView.post(runnable);
        }
    }

    void showTextReply(String type, String content) {
        // Stops the guide timer and shows the list and top animation before the reply is bound.
        resetGuideState();
        showTopAnim();
        showChatList();
        CardBindHelper.bind(chatAdapter, type, content,
                footerAdapter, layoutManager);
    }

    @Override
    public void showRobotUser(SRobotUserModel robotUser) {
        Logger.d("RobotViewPd", "fetchRobotUserToWelcome");
        // A missing user or empty text adds no welcome message; otherwise it is bound with the
        // flag true.
        if (robotUser != null && !TextUtils.isEmpty(robotUser.getText())) {
            CardBindHelper.bind(chatAdapter, new WelcomeMessage(robotUser.getText()),
                    footerAdapter, layoutManager, true);
        }
    }

    @Override
    public void showChoice(int position, String cardId, String selectItemId) {
        presenter.sendChoice(position, cardId, selectItemId);
    }

    @Override
    public void handleButtonClick(ButtonClick buttonClick) {
        Logger.d("RobotViewPd", "onClickItem");
        if (buttonClick != null) {
            // Shows a cancelable loading dialog only when the button asks for it, before the click
            // is sent.
            if (buttonClick.isShowLoading()) {
                LoadingDialogManager.getInstance().show(activity, DeviceUtils.getStringById(R.string.dealing_im), true, true);
            }
            presenter.setSource(6);
            presenter.sendButtonClick(buttonClick);
        }
    }


    /////////////////////////////////// 注册销毁 ////////////////////////////////////////////////

    public void init() {
        // Helpers are created first because later steps use them: the timer takes the guide
        // holder, setOpenButtonListener needs the animator, and showVoiceBar needs the quick entry
        // controller.
        this.guideViewHolder = new GuideViewHolder(activity, this, mHandler);
        this.voiceButtonAnimator = new VoiceButtonAnimator(activity);
        this.quickEntryController = new QuickEntryController(activity, this);
        this.guideTimerHelper = new GuideTimerHelper(this, guideViewHolder, activity);
        presenter.attachUi(this);

        this.setOpenButtonListener();
        updateMuteState(AssistantConfig.isMute());
        layoutManager = new LinearLayoutManager(activity);
        chatRecyclerView.setLayoutManager(layoutManager);
        // The chat adapter is wrapped by the footer adapter, which is why header counts are added
        // to chat positions elsewhere.
        chatAdapter = new AssistantAdapter(new ArrayList<>(), this);
        footerAdapter = new HeaderAndFooterRecyclerViewAdapter(chatAdapter);
        chatRecyclerView.setAdapter(footerAdapter);
        RecyclerView.ItemAnimator itemAnimator = new SlideInOutBottomItemAnimator(chatRecyclerView);
        // New messages slide in from the bottom over 500 ms.
        itemAnimator.setAddDuration(500);
        chatRecyclerView.setItemAnimator(itemAnimator);
        // 添加推动效果
        addFooterSpace();
        // 默认到底部显示语音录入
        showVoiceBar();
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(activity);
        // The keyboard listener watches the activity's content view for keyboard changes.
        KeyboardObserver.getInstance().register(activity.findViewById(android.R.id.content),
                keyboardListener);
        // The root view gets the input colour so the area behind the bottom bar matches it.
        bottomBar.getRootView().setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.assistant_input_color, null));
        // 申请权限
        requestRecordPermission();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view identity against the stored fields.
        if (v == confirmButton) { // 发送文字
            sendInputText();
        } else if (v == keyboardButton) { // 切换键盘输入模式
            switchToKeyboard();
        } else if (v == silentButton) { // 静默模式
            toggleMute();
        } else if (v == voiceIcon) { // 切换语音模式
            showVoiceMode();
        } else if (v == helpButton) { // 帮助
            showGuide();
        } else if (v == closeButton) { // 关闭
            onCloseClicked(v);
        }
    }

    /**
     * Clears the pending scroll and releases the helpers only if init() created them.
     */
    public void onDestroy() {
        pendingScrollPosition = -1;
        // 资源释放
        if (guideViewHolder != null) {
            guideViewHolder.destroy();
        }
        if (voiceButtonAnimator != null) {
            voiceButtonAnimator.destroy();
        }
    }

    /**
     * Keyboard shown with the text bar visible: hides the voice layout and drops any pending
     * scroll. Keyboard hidden: sends message 3 when a scroll is pending, otherwise removes any
     * queued one.
     */
    private KeyboardObserver.KeyboardListener keyboardListener = new KeyboardObserver.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (bottomInputBar.getVisibility() == View.VISIBLE) {
                voiceButtonAnimator.setBottomVisible(false);
                pendingScrollPosition = -1;
            }
        }

        @Override
        public void onKeyboardHidden() {
            // Keeps the voice layout hidden while the text bar is still showing after the keyboard
            // closes.
            if (bottomInputBar.getVisibility() == View.VISIBLE)
                voiceButtonAnimator.setBottomVisible(false);
            // 添加滚动到底部的方法
            if (pendingScrollPosition > 0) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.removeMessages(3);
            }
        }

        @Override
        public void onLayoutChanged() {
        }
    };

    /**
     * 将输入框的文本显示到输入框上（转为键盘模式）
     *
     * @param content_ 待显示的文字
     */
    @Override
    public void sendText(String content_) {
        // Sends nothing itself: non-empty text is put into the input field in keyboard mode with
        // the cursor at the end, and empty text is ignored.
        Logger.d("RobotViewPd", "onTextModifyToKeyboard");
        if (!TextUtils.isEmpty(content_)) {
            showKeyboardInput();
            KeyboardUtils.showKeyboard(activity);
            inputEditText.setText(content_);
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }


    /**
     * While loading, the open button spins and the keyboard and send buttons are disabled; false
     * undoes all three.
     */
    void setLoading(boolean stopSpeak) {
        voiceButtonAnimator.setLoadingAnim(stopSpeak);
        keyboardButton.setEnabled(!stopSpeak);
        confirmButton.setEnabled(!stopSpeak);
    }


    /**
     * Writes the tag that onCloseClicked reads and swaps between the back and close icons.
     */
    void setCloseMode(boolean isBack) {
        closeButton.setTag(String.valueOf(isBack ? 1 : 0));
        closeButton.setImageResource(isBack ? R.drawable.selector_nav_btn_back_light : R.drawable.selector_assistant_close);
    }

}
