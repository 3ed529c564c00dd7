/*
 * Holds what one chat screen's message rows need to react to taps: the host activity, the message
 * data source, the list and its adapter, a long-press menu and one handler object per kind of
 * action. The constructor stores these and then builds every handler with this object as its
 * owner, so the handlers reach the activity and the chat data through it. Link taps go through
 * handleLink, which either starts an asynchronous phone-meeting status query or opens the link,
 * and then reports the click. Meeting details wait in fields between the link tap and the status
 * answer. onDestroy releases the session handler and the receipt handler.
 */
package com.galvonex.im.chat.adapter.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnomex.phone_meeting.ui.PhoneMeetingEndActivity;
import com.melvenix.android.dailog.ChatMsgLongClickMenu;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.ClickReporter;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.utils.dialog.DialogFactory;

import org.json.JSONException;

public class ChatContext {
    public Activity mActivity;
    public MsgDataSource chatData;
    public RecyclerView mRecyclerView;
    public ChatAdapterWrapper chatAdapter;

    public TracelessActions textHandler;
    public AppShareHandler composeHandler;
    public SessionHandler sessionHandler;
    public SystemMsgHandler systemMsgHandler;
    public AudioPlayController dispatcher;
    public RedPacketHandler2 redPacketHandler;
    public MergeMsgHandler mergeHandler;
    public BusinessCardHandler videoHandler;
    public RedPacketHandler locationHandler;
    public SmartDocumentHandler smartDocHandler;

    public UnknownActions fileHandler;
    public MessageActionHandler phoneMeetingHandler;
    public VideoActions receiptHandler;

    public ImageMsgHandler audioHandler;
    public FileMsgHandler imageHandler;

    public MsgActions actionHandler;
    public ChatMsgLongClickMenu dialog;
    public TextLinkActions clickHandler;
    public EmptyHandler emptyHandler;

    /**
     * src is dereferenced at once (src.group), so it must not be null. The fields are assigned
     * before initHandlers because the handlers are built from this context and initHandlers reads
     * chatData.
     */
    public ChatContext(Activity mActivity, ChatAdapterWrapper chatAdapter, MsgDataSource src, RecyclerView recyclerView) {
        this.mActivity = mActivity;
        this.chatData = src;
        this.chatAdapter = chatAdapter;
        this.mRecyclerView = recyclerView;

        dialog = new ChatMsgLongClickMenu(mActivity);
        dialog.setGroup(src.group);
        initHandlers();
    }

    /**
     * Builds every handler with this context as owner. The dispatcher is not constructed: it comes
     * from getInstance and receives this context through init. The session handler gets an empty
     * group id when the chat has no group.
     */
    private void initHandlers() {
        dispatcher = AudioPlayController.getInstance();
        dispatcher.init(this);

        sessionHandler = new SessionHandler(chatData.publicId,
                chatData.group != null ? chatData.group.groupId : "",
                this);
        fileHandler = new UnknownActions(this);
        phoneMeetingHandler = new MessageActionHandler(this);
        clickHandler = new TextLinkActions(this);
        systemMsgHandler = new SystemMsgHandler(this);
        textHandler = new TracelessActions(this);
        composeHandler = new AppShareHandler(this);
        redPacketHandler = new RedPacketHandler2(this);
        mergeHandler = new MergeMsgHandler(this);
        receiptHandler = new VideoActions(this);
        audioHandler = new ImageMsgHandler(this);
        imageHandler = new FileMsgHandler(this);
        actionHandler = new MsgActions(this);
        videoHandler = new BusinessCardHandler(this);
        smartDocHandler = new SmartDocumentHandler(this);
        locationHandler = new RedPacketHandler(this);
        emptyHandler = new EmptyHandler();
    }

    private void reportArticleClick(String url, RecMessageItem data, Group mGroup) {
        if (mGroup != null && mGroup.isPublicAccount()) {
            // 打开文章外部链接时，如果是公共号会话，则发送日志
            PublicAccountTracker.trackArticle("list_article_click", data, url);
        }
    }

    /**
     * Opens the meeting-end screen. Theme, password and web URL come from the fields set by
     * handleLink, not from arguments. isManager uses TextUtils.equals against the current user's
     * id, so a null manageId matches only a null id.
     */
    private void startPhoneMeeting(String meetingId, boolean meetingState, String manageId) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PhoneMeetingEndActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingStatus", meetingState);
        intent.putExtra("meetingTheme", meetingTheme);
        intent.putExtra("meetingPwd", meetingPwd);
        intent.putExtra("webviewUrl", meetingUrl);
        intent.putExtra("isManager", TextUtils.equals(manageId, Me.get().id));
        mActivity.startActivity(intent);
    }

    /**
     * Shows a loading dialog, then asks MeetingHelper for the meeting's state. Both callbacks
     * dismiss the dialog: failure shows the error as a toast, and success opens the meeting
     * screen.
     */
    private void queryMeetingStatus(final String meetingId, final String manageId) throws JSONException {
        LoadingDialogManager.getInstance().showLoading(mActivity, mActivity.getString(R.string.dialog_query_meeting_statue));

        MeetingHelper.queryMeetingState(meetingId, new MeetingCallback() {
            @Override
            public void onSuccess(Object result) {

                // The success result is read as a String state code.
                String mortalsState = (String) result;
                handleStatus(mortalsState);
            }

            @Override
            public void fail(String error) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtil.showToast(mActivity, error);
            }

            public void handleStatus(String mortalsState) {
                LoadingDialogManager.getInstance().dismissLoading();
                // 等于 2 说明已结束，不相等就是未结束
                boolean isEnd = TextUtils.equals(mortalsState, "2");
                startPhoneMeeting(meetingId, isEnd, manageId);
            }
        });
    }

    /**
     * handleLink writes these just before queryMeetingStatus, and the status callback reads them,
     * so they hold the values of the most recent meeting link.
     */
    private String meetingPwd;
    private String meetingTheme;
    private String meetingUrl;

    /**
     * Chooses the long-press menu. isPlan shows the work-plan menu. disableForward or msgType 13
     * shows the delete menu. Anything else shows the full message menu. A null message shows
     * nothing and is not traced.
     */
    public void showBubbleMenu(final RecMessageItem recMessageItem, boolean isPlan, boolean disableForward, int index, View view) {
        if (recMessageItem == null) {
            return;
        }
        if (dialog != null) {
            dialog.setRecMsg(recMessageItem);
            dialog.setIndex(index);
        }
        TraceUtil.trace("bubble_long_press");

        if (isPlan) {
            dialog.showWorkPlanMenu(view);
        } else if ((disableForward || recMessageItem.msgType == 13)) {
            dialog.showDeleteMenu(view);
        } else {
            dialog.showMessageMenu(view);
        }
    }

    /**
     * Routes a tapped link. A link containing "?" and type=telmeeting goes to the meeting status
     * query. An http or https link with an empty name opens through openAppMenu. Everything else
     * goes to AppLinkUtils.openLink. The click is reported after either branch; an exception skips
     * both reports.
     */
    public void handleLink(String originalUrl, String name, RecMessageItem recMessageItem, AppLinkUtils.LinkCallback callback, int position) {
        try {
            if (originalUrl != null && originalUrl.contains("?") && originalUrl.contains("type=telmeeting")) {
                Uri uri = Uri.parse(originalUrl);
                final String meetingId = uri.getQueryParameter("meetingId");
                final String manageId = uri.getQueryParameter("manageId");
                meetingPwd = uri.getQueryParameter("meetingPwd");
                meetingTheme = recMessageItem.content;
                // Keeps scheme, authority and path and drops the query. For a link with path /m
                // and query meetingId=7&manageId=9, meetingId is "7", manageId is "9", and
                // meetingUrl ends in /m.
                meetingUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                queryMeetingStatus(meetingId, manageId);
            } else {
                String newGroupName = "";
                if (originalUrl != null && (originalUrl.startsWith("http://") || originalUrl.startsWith("https://"))
                        && TextUtils.isEmpty(name)) {
                    // The group name becomes the menu title and the empty name becomes its app id;
                    // without a group the title is an empty string.
                    openAppMenu(originalUrl, chatData.group != null ? chatData.group
                            .groupName : newGroupName, name, recMessageItem, chatData.group, position);
                } else {
                    AppLinkUtils.openLink(mActivity, originalUrl, name, null,
                            chatData.group != null ? chatData.group.groupName : newGroupName, recMessageItem, callback, chatData.userId, chatData.personDetail);
                }
            }

            ClickReporter.report(chatData.userId, chatData.personDetail, recMessageItem);

            reportArticleClick(originalUrl, recMessageItem, chatData.group);
        } catch (ActivityNotFoundException ex) {
            DialogFactory.showSingleButtonDialog(mActivity, mActivity
                            .getString(R.string.info_tips_im), mActivity
                            .getString(R.string.cannot_find_app_im),
                    mActivity.getString(R.string.sure), null);
        } catch (Exception e) {
            // Dismisses the loading dialog, which may already be up, for example when
            // queryMeetingStatus throws a JSONException. An exception without a message shows no
            // toast.
            LoadingDialogManager.getInstance().dismissLoading();
            if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtil.showToast(mActivity, e.getMessage());
            }
        }
    }

    /**
     * A link of a card message. A link whose key is the send-event action opens nothing: the
     * callback hears it at once and answers with an event message. Any other link opens (the app
     * named by the key, or the page), and the click is reported.
     */
    public void handleAppLink(String url, String appKey, RecMessageItem recMessageItem, AppLinkUtils.AppLinkCallback callback, int position) {
        if (TextUtils.equals(AppLinkUtils.SEND_EVENT_ACTION, appKey)) {
            callback.onResult(url, appKey, null);
            return;
        }
        AppLinkUtils.openLink(mActivity, url, appKey, null, null, callback);
        ClickReporter.report(chatData.userId, chatData.personDetail, recMessageItem);
    }

    /**
     * Wraps url, title and app id in an XtMenu and passes it to ChatActivity.openMenuItem; in any
     * other host activity nothing opens.
     */
    public void openAppMenu(String url, String title, String appId, RecMessageItem recMessageItem, Group group, int position) {
        XtMenu menu = new XtMenu();
        menu.setUrl(url);
        menu.setName(title);
        menu.setAppid(appId);
        if (mActivity instanceof ChatActivity) {
            ((ChatActivity) mActivity).openMenuItem(menu, recMessageItem, position, group);
        }
    }


    /**
     * Releases the session handler and destroys the receipt handler; the other handlers get no
     * teardown here.
     */
    public void onDestroy() {
        if (sessionHandler != null) {
            sessionHandler.release();
        }
        if (receiptHandler != null) {
            receiptHandler.destroy();
        }
    }

    /**
     * A no-op callback, because EmptyCallback declares no methods.
     */
    public EmptyCallback emptyListener = new EmptyCallback() {
    };

    /** A tap on an item of a message row (the tapped view and the row's message). */
    public interface ItemClickListener<V, E> {
        void onItemClick(V view, E item);
    }

    public interface BiCallback<V, E> {
        void call(V value, E extra);
    }

    public interface EmptyCallback {
    }

    /**
     * True when position lies between unreadTotal and msgCount, both ends included. With
     * unreadTotal 3 and msgCount 10, positions 3 to 10 pass and 2 or 11 fail. A missing data
     * source gives false.
     */
    public boolean isInRange(int position) {
        if (chatData == null) return false;

        return position <= chatData.msgCount && position >= chatData.unreadTotal;
    }

}
