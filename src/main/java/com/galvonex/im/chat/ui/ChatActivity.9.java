package com.galvonex.im.chat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.BannerClickListener;
import com.melvenix.android.ui.view.InputPanel;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ListUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.PhoneUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.domain.ChatAppItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.chat.view.BannerPopup;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.bottom.BottomCallback;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatActivity extends SwipeBackActivity implements ChatCallback,
        MarkBlockHelper.MarkBlockHost, BottomCallback {

    private List<AtItem> markBlocks;
    private List<PersonDetail> personDetails;
    private Map<String, String> extras;

    private String personId;
    public String firstUnreadMsgId; //全局变量，用于存储第一条未读消息的msgId
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    private String jumpUpMsgId;
    private String jumpUpTime;
    public List<RecMessageItem> messages;

    private ObjectAnimator hideTipAnimator;
    private boolean hasAtMeTip;

    private EditText inputEditText;
    private ImageButton moreButton;
    private InputPanel inputPanel;
    private TextView hintText;

    private SendMessageItem replyItem = null;

    private boolean tracelessMode = false;

    private boolean forwardPending = false;

    public int groupUnreadCount = 0;
    private Group group;
    private String groupId;
    private String msgId;
    private PersonDetail personDetail;
    private String publicId;
    private String title;
    private String userId;

    private ChatView chatViewModel;
    private List<ChatAppItem> domainList = new ArrayList<>();

    private int groupType = -1;
    private Handler uiHandler = null;
    private boolean keepMultiSelect = false;

    @Override
    public void setTyping(boolean typing) {
        // One BadgeView per button, cached in the button's tag, so repeated calls reuse it instead
        // of adding badges.
        Object tagObject = moreButton.getTag();
        BadgeView mBadgeView = null;
        if (tagObject == null) {
            mBadgeView = new BadgeView(this, moreButton);
            mBadgeView.setBadgePosition(2);
            moreButton.setTag(mBadgeView);
        } else {
            mBadgeView = (BadgeView) tagObject;
        }
        if (typing && FeatureSwitchUtil.isFeatureEnabled("first_manager_group_app") && group != null && group.isGroupManagerIsMe()) {
            mBadgeView.setBadgeOffset(9, 2, 2);
        } else if (typing && chatViewModel != null && chatViewModel.matchesDomains(domainList)) {
            mBadgeView.setBadgeOffset(9, 2, 2);
        } else {
            mBadgeView.hide();
        }
    }

    @Override
    public boolean isAtAllEnabled() {
        // @all is offered only in groups of type 2, and only to the manager unless the group lets
        // everyone use it.
        return group != null && group.groupType == 2 && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public Map<String, String> getAtMap() {
        return extras;
    }

    @Override
    public void showBanner(final ChatBannerBean bean) {
        if (this.group != null && this.group.isChatNormal()) {
            pendingBanner = bean;
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pendingBanner is read when the runnable runs, 300 ms later, so clearing it
                    // in that window dismisses the existing popup instead of showing one.
                    if (pendingBanner == null) {
                        if (bannerPopup != null) {
                            bannerPopup.dismiss();
                        }
                        return;
                    }
                    if (bannerPopup == null) {
                        bannerPopup = new BannerPopup(ChatActivity.this);
                    }
                    bannerPopup.show(bean, group.isCustomGroup(), new BannerClickListener() {
                        @Override
                        public void onBannerClick(ChatBannerBean bean, boolean tapIcon, View view) {
                            if (tapIcon) {
                                bannerPopup.expand();
                            } else {
                                AppLinkUtils.open(ChatActivity.this, bean.getWebpageUrl(), bean.getLightAppId(), "", bean.getTitle(), null);
                            }
                        }
                    });
                    // The banner is repositioned only while the announcement popup is on screen.
                    if (announcementPopup != null && announcementPopup.isShowing()) {
                        bannerPopup.reposition();
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void showBannerAnimated(ChatBannerBean bean, boolean fromLoadChat) {
        if (group != null && group.isEnable() && group.groupType == 2) {
            // A call from chat loading always shows the popup; otherwise the dialog wins if it was
            // closed, else the popup shows only for a new announcement.
            if (!fromLoadChat) {
                if (announcementDialogClosed) {
                    showAnnouncementDialog(bean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementPopup(bean);
                }
            } else {
                showAnnouncementPopup(bean);
            }
            // Both flags are one-shot: they are cleared after every call on an enabled type 2
            // group, whichever branch ran.
            announcementDialogClosed = false;
            hasNewAnnouncement = false;
        }
        // The banner is stored even when nothing is shown, for groups of any type.
        this.banner = bean;
    }


    @Override
    public void showLocation(YZJLocation location) {
        selectLocation(location);
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    public void showAddScheduleResult(final AddScheduleRequest.Result result) {
        showActionTip(getString(R.string.add_schedule_success), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri parsedUrl = Uri.parse(result.url);
                // Either parameter is null when the URL lacks it.
                String appId = parsedUrl.getQueryParameter("appid");
                String urlParam = parsedUrl.getQueryParameter("urlparam");
                WebLauncher.openByAppIdAndUrl(ChatActivity.this, appId, urlParam);
            }
        });
    }

    /**
     * 点击group成员进入个人信息
     *
     * @param userId
     * @param header
     */
    public void openUserInfo(String userId, HeaderController.Header header) {
        // The XT-10000 account is never opened, and a PersonDetail header with negative hasOpened
        // is skipped.
        if (!StringUtils.isEmpty(userId) && !userId.equals("XT-10000")
                && (!(header instanceof PersonDetail) || ((PersonDetail) header).hasOpened >= 0)) {
            // Without a header the profile opens read-only.
            boolean readOnly = header == null;
            ActivityGuard.hideKeyboard(this);
            Intent intent = new Intent();
            // Ids with the XT- or EXT_ prefix open the public account page; all others open the
            // personal profile.
            if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {//公共帐号信息
                intent.setClass(this, PublicInfoActivity.class);
            } else {//个人信息
                intent.setClass(this, XTUserInfoFragmentNewActivity.class);
                intent.putExtra("extra_group_type", groupType);
                intent.putExtra("ParentActivityName", "ChatActivity");
                boolean linkSpace = group.isLinkSpaceGroup() || isFromLinkSpace;
                intent.putExtra("isLinkSpaceGroup", linkSpace);

                TraceUtil.track("contact_personinfo");
                TraceUtil.track("contact_total");
            }

            intent.putExtra("userId", userId);
            intent.putExtra("header", header);
            intent.putExtra("isFromChat", true);
            intent.putExtra("readOnly", readOnly);
            // Request code 3 lets onActivityResult tell this result apart from group settings,
            // which uses 11.
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
    }

    @Override
    public void showChatItems(List<ChatAppItem> chatItems) {
        domainList = chatItems;
        // The list is not redrawn in traceless mode; the new items are still stored for later.
        if (!tracelessMode) {
            refreshChatList();
        }
    }

    @Override
    public List<AtItem> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public List<PersonDetail> getAtDetails() {
        return personDetails;
    }

    public void updateAnnouncementIcon() {
        // Skipped while finishing so the title bar is not updated on a closing screen.
        if (isFinishing()) {
            return;
        }
        if (TeamSettings.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
        }
    }

    public boolean handleBackPressed() {
        // Returning true consumes the back press when it only closed the menu; false lets the
        // caller go on with normal back handling.
        if (null != currentMenuPopup && currentMenuPopup.isShowing()) {
            currentMenuPopup.dismiss();
            return true;
        }
        ActivityGuard.hideKeyboard(this);
        inputPanel.hide();
        // The reply target is kept while there is draft text, so backing out does not lose the
        // quoted message.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            clearReplyItem();
        }
        return false;
    }

    private LinearLayout bottomBar;
    private LinearLayout bottomPanel;

    private RelativeLayout leftLayout;

    private FrameLayout functionItemLayout;
    private FrameLayout deleteLayout;
    private FrameLayout centerFrame;
    private FrameLayout bottomFrame;
    private FrameLayout collectionLayout;

    public ChatAdapterWrapper messageAdapter;

    private BannerPopup bannerPopup;

    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementDialogClosed;
    private boolean hasNewAnnouncement;
    private ChatBannerBean banner;
    private boolean isFromLinkSpace;
    private ChatBannerBean pendingBanner;

    private MenuPopupWindow currentMenuPopup;
    private LoadingPopupWindow clickMenuPopup;

    public void refreshTipBar() {
        onInitFetchDone();
    }

    public void sendDelayedRefresh() {
        // Message 5 is sent after 300 ms; uiHandler must be set before this is called.
        uiHandler.sendEmptyMessageDelayed(5, 300);
    }

    public void initTitleBar() {
        // The title falls back to the group name, then to the person's name when that is empty.
        if (title == null) {
            title = group == null ? "" : group.groupName;
        }
        if (StringUtils.isEmpty(title)) {
            if (null != personDetail) {
                title = personDetail.name;
            }
        }
        updateTopTitle(group, personDetail, avatarClickListener);
        // The XT-10000 chat shows a phone button that dials the first customer service number.
        if (TextUtils.equals("XT-10000", userId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", userId)) {
                    PhoneUtils.dial(ChatActivity.this, ServicePhoneNumbers.customerServicePhones[0]);
                } else if (group != null && group.isPublicAccount()) {
                    openPublicInfo(personDetail);
                } else if (TextUtils.isEmpty(groupId) && groupType == 3 && IdTypeUtils.isBotId(userId)) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = userId;
                    openPublicInfo(detail);
                } else {
                    // Bit 2 of hasOpened decides whether the public account page opens; a value of
                    // 4 (binary 100) gives 1 and opens it, 3 gives 0 and falls through to group
                    // settings. Negative values never open it.
                    boolean canOpenPublicAccountSetting = personDetail != null
                            && personDetail.hasOpened >= 0
                            && (personDetail.hasOpened >> 2 & 1) == 1;
                    if (canOpenPublicAccountSetting) {
                        openPublicInfo(personDetail);
                    } else {
                        // An empty group id is passed as "" rather than null.
                        startGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, userId, false);
                    }
                }
            }
        });
        refreshTitleState();

    }

    /**
     * 收藏成功提示
     */
    public void showCollectionSuccess() {
        showActionTip(getString(R.string.collection_succ), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openByAppIdAndName(ChatActivity.this, ChatEntityConstants.MY_ZONE_URL, getString(R.string.my_zone));
            }
        });
    }

    //获取第一个参与人的ID；没有群组时使用个人的ID或用户ID
    public String getFirstParticipantId() {
        String participantId = null;
        if (group != null) {
            // Participant ids are loaded from the database only when the list is empty; the result
            // is stored on the group for later calls.
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            // Returns null when the group still has no participants after the query.
            if (!group.paticipantIds.isEmpty()) {
                participantId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            participantId = personDetail.id;
        } else {
            participantId = userId;
        }
        return participantId;
    }

    public String fetchPersonId() {
        // With a group, the first participant is stored in personId and null is returned; without
        // a group, the person's oid is returned.
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                personId = group.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            return personDetail.oid;
        }
        return null;
    }

    public String getReplyMsgId() {
        if (hasReplyTarget()) {
            return replyItem.replyMsgId;
        }
        return null;
    }

    public void showMorePopup() {
        // No second popup is opened while one is showing.
        if (clickMenuPopup != null && clickMenuPopup.isShowing()) {
            return;
        }
        clickMenuPopup = new LoadingPopupWindow(this);
        // The popup sits two bottom-bar heights plus one margin above the bottom; with 50 and 8 px
        // that is 108 px.
        int y = (int) (getResources().getDimension(R.dimen.message_bottom_height) * 2f + getResources().getDimension(R.dimen.common_margin_dz2));
        clickMenuPopup.showAtLocation(findViewById(R.id.chat_lay), Gravity.BOTTOM, 0, y);
        clickMenuPopup.update();
    }

    /**
     * 刷新跳转提示条
     */
    public void refreshAtTip() {
        // Tip priority is unread @ messages first, then the jump-up target, then the unread count;
        // the tip slides out only when none apply.
        int atUnReadCount = countAtMeAfter();
        if (atUnReadCount > 0) {
            hasAtMeTip = true;
            // The tip animates in when it is hidden or when it held a different, non-@ text, so
            // repeated @ count updates only change the text.
            if (hintText.getVisibility() != View.VISIBLE || !hintText.getText().toString().contains("@")) {
                animateTipIn();
            }
            hintText.setText(getString(R.string.x_at_msgs, atUnReadCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (atMeMessages == null || messageAdapter == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)) {
                        return;
                    }
                    // A state other than 0 means the list is still scrolling; the jump is skipped
                    // rather than started mid-scroll.
                    if (messageAdapter.recyclerView.getScrollState() != 0) {
                        return;
                    }
                    GetAtMeMsgOfGroupRequest.AtMeMsg atMsg = ListUtils.findFirst(atMeMessages,
                            new ListUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
                                @Override
                                public boolean test(GetAtMeMsgOfGroupRequest.AtMeMsg atMeMsg) {
                                    // sendTime values are compared as strings, so this finds the
                                    // first @ message sent before the first visible item only
                                    // while the time format sorts in the same order as the times.
                                    return atMeMsg != null
                                            && !TextUtils.isEmpty(atMeMsg.sendTime)
                                            && atMeMsg.sendTime.compareTo(messageAdapter.firstVisibleSendTime) < 0;
                                }
                            });
                    if (atMsg != null) {
                        sendText(atMsg.msgId);
                    }
                }
            });
        } else if (canLoadMoreRange()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                animateTipIn();
            }
            hintText.setText(R.string.has_quick_expr_reply);
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendText(jumpUpMsgId);
                }
            });
        } else if (shouldLoadMoreHistory()) {
            if (hintText.getVisibility() != View.VISIBLE) {
                animateTipIn();
            }
            hintText.setText(getString(R.string.chat_tips_new_unread, groupUnreadCount));
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(firstUnreadMsgId) || groupUnreadCount <= 0 || messageAdapter == null) {
                        return;
                    }
                    if (messageAdapter.recyclerView.getScrollState() != 0) {
                        return;
                    }
                    if (messages != null && messages.size() > 0) {
                        hideFloatingPanel();
                        messageAdapter.handleJumpData(messages);
                    } else {
                        sendText(firstUnreadMsgId);
                    }
                }
            });
        } else if (hintText.getVisibility() != View.GONE) {
            // slide the tip out to the right, then hide it
            if (hideTipAnimator == null) {
                hideTipAnimator = ObjectAnimator.ofFloat(hintText, "translationX",
                        new float[]{0.0F, DisplayUtils.dip2px(this, 100.0F)}).setDuration(100L);
                hideTipAnimator.setInterpolator(new AccelerateInterpolator());
                hideTipAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The offset is reset after hiding so the next animateTipIn starts from
                        // the resting position.
                        hintText.setVisibility(View.GONE);
                        hintText.setTranslationX(0.0F);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
            if (!hideTipAnimator.isRunning()) {
                hideTipAnimator.start();
            }
        }
    }

    public void showNormalBottom() {
        // Groups whose bottom is hidden keep it hidden in normal mode but show it for the quick
        // reply bar.
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
    }

    public void showQuickReplyBar() {
        if (shouldHideBottom(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        bottomBar.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        functionItemLayout.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        bottomPanel.startAnimation(ani);
    }

    public boolean isQuickReplyShowing() {
        return bottomPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * While multi-select is on, this goes through onMessageReceived and setMultiSelectUi, and
     * toggleMultiSelect flips forwardPending back to false, so the normal bottom returns before
     * the tag animation runs.
     */
    public void showBottomTag() {
        if (forwardPending) {
            onMessageReceived(null);
        }

        leftLayout.setVisibility(View.VISIBLE);
        dismissAnnouncementPopup();
        final Animation ani = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.chat_bottom_tag_show);
        leftLayout.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The tag is shown only for the length of the animation and hidden when it ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                leftLayout.clearAnimation();
                leftLayout.setVisibility(View.GONE);
            }
        });
    }

    public void clearQuickExprIfRead() {
        if (jumpUpTime != null && messageAdapter != null && messageAdapter.lastVisibleSendTime != null) {
            // The jump-up target is dropped once the last visible message is at or before
            // jumpUpTime, compared as strings, so the tip no longer offers it.
            if (messageAdapter.lastVisibleSendTime.compareTo(jumpUpTime) <= 0) {
                jumpUpMsgId = null;
                jumpUpTime = null;
            }
        }
        refreshAtTip();
    }

    public void toggleMultiSelect(RecMessageItem rec, boolean returnFromBack) {
        if (messageAdapter != null) {
            // The flag flips on every call; nothing happens when the adapter is missing.
            forwardPending = !forwardPending;
            messageAdapter.setSelectMode(forwardPending, rec);
            if (forwardPending) {
                showQuickReplyBar();
            } else {
                // keepMultiSelect is cleared only when the mode was left by the user, not by a
                // back press.
                if (!returnFromBack) {
                    keepMultiSelect = false;
                }
                showNormalBottom();
            }
        }
    }

    @Override
    public void onMessageSent(SendMessageItem item) {
        sendItem(item);
    }

    public void openGroupSetting(String groupId, String userId, boolean isFromSetName, String msgId) {
        // Nothing opens without a message id, since settings are opened to save that message.
        if (StringUtils.isBlank(msgId)) {
            return;
        }
        ActivityGuard.hideKeyboard(this);
        Intent intent = new Intent();
        intent.setClass(this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);

        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isFromSetName);

        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void setMultiSelectUi(RecMessageItem rec, boolean closing) {
        if (closing) {
            centerFrame.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.VISIBLE);
        } else {
            centerFrame.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.GONE);
        }
        // This always flips the selection mode, so closing must match the current state: pass true
        // only while multi-select is on.
        toggleMultiSelect(rec, false);
    }

    public void mentionUser(String name, String wbUserId) {
        // Mentions are inserted only in a chat with a group id, and only when the group is unknown
        // or of type 2.
        if (!TextUtils.isEmpty(groupId) && (group == null || group.groupType == 2)) {
            showTextInput();
            PersonDetail person = new PersonDetail();
            person.wbUserId = wbUserId;
            person.name = name;
            ArrayList<PersonDetail> personDetails = new ArrayList<PersonDetail>(1);
            personDetails.add(person);
            MarkBlockHelper.insertMention(inputEditText, this, personDetails);
        }
    }

    public void openWebPage(String url, String title) {
        // For a public account without a loaded person, the first participant is looked up once
        // and kept in personDetail.
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonCache.getInstance().get(group
                        .paticipantIds.get(0));
            }
        }
        WebLauncher.start(this, new WebParams.Builder().setUrlParams(url)
                .setTitle(title).setShowMenu(personDetail == null || !personDetail.isPubSafeMode()));
    }

    @Override
    public void onMessageReceived(RecMessageItem rec) {
        setMultiSelectUi(rec, false);
    }

}
