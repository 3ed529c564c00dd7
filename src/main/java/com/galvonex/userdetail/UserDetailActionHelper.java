/*
 * Runs the bottom action bar of a person-detail screen. The constructor looks up the bar's views
 * once from the host activity. setPersonDetail then shows or hides groups of those views depending
 * on whether the person is external, a friend, a contact friend, active, or the current user. Taps
 * are routed through onClick to chat, call-type selection, friend-add checks, and the accept or
 * refuse flows for a pending application. The host should call setArgs and setListener before
 * setPersonDetail, because the click paths read the stored userId, header, title, sourceMode and
 * personDetail. The network callbacks report back only through the UserDetailListener.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.event.PhoneCallTask;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.AddFriendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogHelper;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.account.login.LoginContact;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.create.CreateMeetingApi;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.RefuseExtUserRequest;
import com.galvonex.telephone_rec.TelephonePermissionHelper;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.RequestHelper;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.zennoria.meeting.app.unify.VideoMeeting;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One listener instance serves all six clickable views and tells them apart by view id in onClick.
 */
public class UserDetailActionHelper implements View.OnClickListener {
    private Activity activity;

    /**
     * Holds the message and call buttons. Its background follows the person's gender, and it is
     * hidden for external people who are not yet friends.
     */
    private View bottomLayout;
    //加为好友
    private View addExtFriendLayout;
    /**
     * Container for the add-friend row. It is shown again after an application is refused, and it
     * is always hidden for people inside the circle.
     */
    private View addRootLayout;
    //申请的操作按钮
    private View applyOperationLayout;
    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;
    //人不在圈子时显示
    private TextView showJoinText;
    /**
     * 申请操作的底部布局
     */
    private LinearLayout applyRejectLayout, applyAcceptLayout;
    private TextView applyAcceptText, applyRejectText;

    private View applyDivider;
    private TextView callText, sendMsgText;
    private ImageView callIcon, sendMsgIcon;
    /**
     * 发消息、打电话
     */
    public View moveButton, voipButton;

    private LinearLayout freeCallLayout;

    private TextView freeCallText;

    private View addContactDivider;


    private boolean showBottom;

    private String userId;
    private String title;
    private HeaderController.Header header;
    private int sourceMode;

    /**
     * The network callbacks call this without a null check, so setListener must run before any
     * accept, refuse or invite request can complete.
     */
    private UserDetailActionHelper.UserDetailListener listener = null;

    private PersonDetail personDetail;

    /**
     * The apply buttons appear only while this is true and refused is false.
     */
    private boolean applyMode = false;
    /**
     * Set once a refusal succeeds and never cleared here, so later setPersonDetail calls keep the
     * apply row hidden.
     */
    private boolean refused = false;

    //默认电话
    private String defaultPhone;

    /**
     * 屏蔽加好友
     */
    private boolean hideExtAdd;

    public void setListener(UserDetailListener listener) {
        this.listener = listener;
    }

    /**
     * The views are found through the activity's content view, so the activity's layout with these
     * ids must already be set before this helper is built.
     */
    public UserDetailActionHelper(Activity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtFriendLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);
        addExtFriendText = activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = activity.findViewById(R.id.iv_add_extfriend);
        showJoinText = activity.findViewById(R.id.tv_show_join_text);
        applyRejectLayout = activity.findViewById(R.id.ll_extfriend_apply_reject);
        applyAcceptLayout = activity.findViewById(R.id.ll_extfriend_apply_accept);
        applyAcceptText = activity.findViewById(R.id.tv_extfriend_apply_accep);
        applyRejectText = activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);

        callText = activity.findViewById(R.id.tv_call);
        sendMsgText = activity.findViewById(R.id.tv_sendmsg);
        callIcon = activity.findViewById(R.id.im_call);
        sendMsgIcon = activity.findViewById(R.id.im_sendmsg);
        moveButton = activity.findViewById(R.id.move_btn);
        voipButton = activity.findViewById(R.id.voip_btn);
        freeCallLayout = activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = activity.findViewById(R.id.tv_extperson_free_call);
        addContactDivider = activity.findViewById(R.id.add_contact_divider);
        // The divider stays hidden until setPersonDetail finds an external non-friend who is a
        // contact friend.
        addContactDivider.setVisibility(View.GONE);
        // Both buttons start disabled, and nothing in this class enables them again.
        moveButton.setEnabled(false);
        voipButton.setEnabled(false);
        addExtFriendLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        applyAcceptLayout.setOnClickListener(this);
        applyRejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }

    /**
     * 通过请求
     */
    private void acceptExtUser(String id) {
        // A blank id returns at once, with no request and no message shown.
        if (StringUtils.isBlank(id)) {
            return;
        }
        AcceptExtUserRequest request = new AcceptExtUserRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // The listener receives the personDetail already held here, not a refreshed copy.
                // It is then told to change state with a toast.
                listener.onPersonUpdated(personDetail);
                listener.onStateChanged(true);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtil.show(activity, error.getErrorMessage());
            }
        });


        // The id must be set before enqueue, because the request is sent with whatever fields it
        // holds at that moment.
        request.setUserId(id);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 拒绝通讯录好友申请
     */
    private void refuseExtUser(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        RefuseExtUserRequest request = new RefuseExtUserRequest(new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void result) {
                ToastUtil.show(activity, activity.getString(R.string.userinfo_extfriend_refuse_tips));
                // The apply row is swapped for the add row, so the screen offers adding instead of
                // answering.
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                refused = true;
                listener.onStateChanged(true);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtil.show(activity, error.getErrorMessage());
            }
        });
        request.setUserId(id);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 拨打电话
     */
    private void callPhone(Activity act, String num) {
        // The trace is recorded and the call event posted before the recent-contact update, so a
        // failure in that update cannot block the dial.
        TelephonePermissionHelper.legacyNoop();
        TraceUtil.record("contact_info_phone");
        // The number is not dialled here. A PhoneCallTask carrying the number and activity goes
        // onto the event bus for a subscriber to handle.
        EventBusHelper.post(new PhoneCallTask(num, act));
        recordRecentContact(act);
    }

    /**
     * 即时通讯
     */
    private void openChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        // When no header was given through setArgs, the person detail itself is sent under the
        // same "header" key.
        intent.putExtra("header", header == null ? personDetail : header);
        intent.putExtra("title", title);
        intent.putExtra("defaultPhone", defaultPhone);

        if (1 == sourceMode) { // sourceMode 为 1 时直接关闭本页面
            // In this mode the prepared intent is never used; the page just closes.
            activity.finish();
        } else {
            intent.setClass(activity, ChatActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 弹出的会议类型选择框
     */
    private void showCallDialog() {
        // Items are added only when enabled, so each item's type is kept beside it and the index
        // in the callback is mapped back to it: 0 voice, 1 video, 2 phone.
        List<LoginContact> items = new ArrayList<>();
        // This list runs parallel to items. For example, if voice is hidden, video is visible and
        // a phone exists, items is [video, phone] and types is [1, 2], so tapping index 1 gives
        // type 2 and dials.
        final List<Integer> types = new ArrayList<>();
        if (CallMeetingHub.INSTANCE.isAudioMeetingVisible()) {
            items.add(new LoginContact(DeviceUtils.getStringById(R.string.contact_xtuserinfo_bottom_voice_call), null));
            types.add(0);
        }
        if (CallMeetingHub.INSTANCE.isVideoMeetingVisible()) {
            items.add(new LoginContact(DeviceUtils.getStringById(R.string.contact_xtuserinfo_bottom_video_call), null));
            types.add(1);
        }

        if (!StringUtils.isBlank(defaultPhone)) {
            items.add(new LoginContact(DeviceUtils.getStringById(R.string.contact_xtuserinfo_bottom_freecall_no_free), null));
            types.add(2);
        }
        // The cast assumes the host is a FragmentActivity. A null fragment manager ends the method
        // before anything is shown.
        if (((FragmentActivity) activity).getSupportFragmentManager() == null) {
            return;
        }
        UserCallDialog.newInstance().setListener(new UserCallDialog.CallTypeListener() {
            @Override
            public void onCallTypeSelected(int index) {
                CreateMeetingApi meetingApi = null;
                int type = types.get(index);
                if (type == 0) {//语音电话
                    meetingApi = CallMeetingHub.INSTANCE.createUnifyHelper();
                } else if (type == 1) {//视频电话
                    meetingApi = new VideoMeeting();
                } else if (type == 2) {//电话
                    // A phone call returns before the owner id is resolved, since only meetings
                    // need it.
                    callPhoneNumber(activity,defaultPhone);
                    return;
                }
                // The owner id prefers wbUserId, then userId, then id. For example, with wbUserId
                // empty and userId empty, the id field is used.
                String ownerId = personDetail.userId;
                if(!TextUtils.isEmpty(personDetail.wbUserId)){
                    ownerId = personDetail.wbUserId;
                }else if(TextUtils.isEmpty(ownerId)){
                    ownerId = personDetail.id;
                }
                // Any type other than 0 or 1 reaches here with no api, so nothing starts.
                if (meetingApi != null) {
                    meetingApi.startWithGroup((FragmentActivity) activity, null, ownerId);
                }
            }
        }).setItems(items).show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
    }

    /**
     * 根据性别产生对应的底色
     */
    private void setGenderBackground(int gender) {
        // Genders 0 and 1 keep the male background and 2 uses the female one. Any other value
        // returns without touching either layout, so earlier backgrounds stay.
        int sexBg = R.drawable.profile_tabbar_male_normal;
        switch (gender) {
            case 0:
            case 1:
                break;
            case 2:
                sexBg = R.drawable.profile_tabbar_female_normal;
                break;
            default:
                return;
        }
        bottomLayout.setBackgroundResource(sexBg);
        addRootLayout.setBackgroundResource(sexBg);
    }

    /**
     * 判断是否能加好友
     */
    private void checkCanAddExtFriend(final PersonDetail person) {
        // A success means the person can be added, so the invite goes out at once. Failures are
        // told apart by error code.
        CanAddRequestNew request = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                sendAddRequest(person);
            }

            @Override
            protected void onFail(NetworkException error) {
                String errorMessage = error.getErrorMessage();
                // For code 1000 the server message is shown in an acknowledge-only dialog, with a
                // default message when it is blank.
                if (error.getErrorCode() == 1000) {//不可添加
                    if (StringUtils.isBlank(errorMessage)) {
                        errorMessage = DeviceUtils.getStringById(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.show(activity, DeviceUtils.getStringById(R.string.contact_add_extfriend_permission_error_title),
                            errorMessage, DeviceUtils.getStringById(R.string.contact_iknow), null);
                } else if (error.getErrorCode() == 1001) {//发送好友申请
                    // For code 1001 a send-application dialog is shown instead. Only confirming it
                    // calls onPersonUpdated, and cancelling does nothing.
                    DialogHelper.showDialog(activity, userId, person.defaultPhone, DeviceUtils.getStringById(R.string.dialog_extfriend_apply_cancel),
                            null, DeviceUtils.getStringById(R.string.dialog_extfriend_apply_send), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    listener.onPersonUpdated(person);
                                }
                            }, false, false);
                } else {
                    // Any other code shows an error tip, using the server message or a generic
                    // server-error string.
                    if (StringUtils.isBlank(errorMessage)) {
                        errorMessage = DeviceUtils.getStringById(R.string.request_server_error);
                    }
                    TipUtil.showError(activity, errorMessage);
                }
            }
        });
        // The check is keyed by phone when the person has one, otherwise by id.
        request.setAccount(TextUtils.isEmpty(person.defaultPhone) ? person.id : person.defaultPhone);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 发送添加好友请求
     */
    private void sendAddRequest(final PersonDetail person) {
        // The invite carries exactly one id, the person's id.
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(person.id);
        AccountUtils.inviteWithSource(activity, null, ids, null, new SimpleCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse resp) {
                if (resp.isSuccess()) {//成功
                    // This reports the field personDetail rather than the person argument; the two
                    // are the same object when the call starts from onClick.
                    listener.onPersonUpdated(personDetail);
                    // A successful response is treated as an AddFriendResponse, and its code
                    // decides where ActivityNavigator goes next.
                    AddFriendResponse addFriendResponse = (AddFriendResponse) resp;
                    ActivityNavigator.openWithCode(activity, addFriendResponse.code);
                } else {
                    // The server's own error text replaces the default whenever it is not blank.
                    String error = DeviceUtils.getStringById(R.string.contact_error_server);
                    if (!StringUtils.isBlank(resp.getError())) {
                        error = resp.getError();
                    }
                    TipUtil.showError(activity, error);
                }
            }
        });
    }

    /**
     * An empty number does nothing. A masked number containing "****" is first fetched in full by
     * personDetail.id, and any other number is dialled directly.
     */
    public void callPhoneNumber(final Activity act, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (!TextUtils.isEmpty(phone) && phone.contains("****")) {
            RequestHelper.fetch(new Consumer<Response<String>>() {
                @Override
                public void accept(Response<String> response) throws Exception {
                    // A failed fetch or an empty result ends quietly, with no call and no message.
                    if (response.isSuccess()) {
                        if(TextUtils.isEmpty(response.getResult())){
                            return;
                        }
                        String result = response.getResult();
                        callPhone(act, result);
                    }
                }
            }, personDetail.id);
        } else {
            callPhone(act, phone);
        }
    }

    /**
     * 记录最近个人信息
     */
    public void recordRecentContact(final Activity activity) {
        // Without a person nothing is sent, so calls made before setPersonDetail skip the
        // recent-contact update.
        if (personDetail != null) {
            // The run step writes the current time, formatted by DateFormatUtils, as the person's
            // last contact time in PersonCache. onSuccess then broadcasts the recent-contacts
            // intent. Failures go to an empty onError, so nothing is shown.
            ApiClient.sendRecentRequest(null, new ApiClient.RequestCallback() {
                @Override
                public void run(Object response) throws AbsException {
                    saveRecentContact((String) response);
                }

                @Override
                public void onSuccess(Object result) {
                    notifyRecentContactsChanged((String) result);
                }

                public void onError(String errorCode, AbsException error) {

                }


                @Override
                public void onFailure(Object result, AbsException error) {
                    onError((String) result, error);
                }

                public void saveRecentContact(String response) throws AbsException {
                    PersonCache.getInstance().updateLastContactTime(personDetail.id, DateFormatUtils.formatDate(new Date()));
                }

                public void notifyRecentContactsChanged(String result) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }
            });
        }
    }

    /**
     * Only stores values and touches no views. applyMode and hideExtAdd take effect at the next
     * setPersonDetail call.
     */
    public void setArgs(String userId, HeaderController.Header header, String title, int sourceMode, boolean showBottom, boolean applyMode, boolean hideExtAdd) {
        this.userId = userId;
        this.showBottom = showBottom;
        this.title = title;
        this.sourceMode = sourceMode;
        this.header = header;
        this.applyMode = applyMode;//是否申请模式
        this.hideExtAdd = hideExtAdd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_btn://发消息
                TraceUtil.record("contact_info_sendmsg");
                // External friends get two extra trace records on top of the general send-message
                // one.
                if (null != personDetail && personDetail.isExtFriend()) {
                    TraceUtil.record("ptner_detail_msg");
                    TraceUtil.record("exfriend_detail_msg");
                }
                openChat();
                break;
            case R.id.voip_btn: //选择通话方式
            // The voice/video button and the free-call row open the same call-type dialog.
            case R.id.ll_extperson_free_call:
                showCallDialog();
                break;
            case R.id.ll_extfriend_apply_accept://通过好友申请
                if (null != personDetail) {
                    // Accept and refuse send wbUserId. A person without one hits the blank check,
                    // and nothing is sent.
                    acceptExtUser(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_reject://拒绝好友申请
                if (null != personDetail) {
                    refuseExtUser(personDetail.wbUserId);
                }
                break;
            case R.id.ll_add_extraf://添加好友&申请同步
                if (personDetail != null) {
                    // A null person ignores the tap, since the check needs the person's phone or
                    // id.
                    checkCanAddExtFriend(personDetail);
                }
                break;
        }
    }

    /**
     * Replaces the current person and rebuilds the bar's visibility. The add row and join text are
     * hidden first so that a previous person's state cannot carry over.
     */
    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
        addExtFriendLayout.setVisibility(View.GONE);

        showJoinText.setVisibility(View.GONE);

        if (this.personDetail != null) {
            setGenderBackground(this.personDetail.gender);

            defaultPhone = this.personDetail.defaultPhone;
            // The call-type button is shown only when the person has a default phone.
            voipButton.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(this.personDetail.defaultPhone)) {
                voipButton.setVisibility(View.GONE);
            } else {
                voipButton.setVisibility(View.VISIBLE);
            }
            if (this.personDetail.isExtPerson()) {
                // An external non-friend gets the add row instead of the bottom bar. The join text
                // appears if they have not opened the service, and the free-call row appears only
                // for contact friends.
                if (!this.personDetail.isExtFriend()) {//申请好友
                    addRootLayout.setVisibility(View.VISIBLE);
                    addExtFriendLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    if (!this.personDetail.hasOpened()) { //不在圈子
                        showJoinText.setVisibility(View.VISIBLE);
                        showJoinText.setText(DeviceUtils.getStringById(R.string.act_xtuserinfo_layout_main_show_unopen_tips));
                    } else {
                        showJoinText.setVisibility(View.GONE);
                    }

                    if (this.personDetail.isContactFriend) {
                        addContactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {
                        addContactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                } else {//聊天
                    addRootLayout.setVisibility(View.GONE);
                    addExtFriendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    showJoinText.setVisibility(View.GONE);
                }
                TraceUtil.record("ptner_detail_open");
                TraceUtil.record("exfriend_detail_open");
            } else { //圈内
                // For people inside the circle, the bottom bar appears only when they are active
                // and are not the signed-in user.
                if (this.personDetail.isAcitived() && !Me.get().isCurrentMe(this.personDetail.id)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                addRootLayout.setVisibility(View.GONE);
            }

            // The add-friend label and icon are used only for an external person who is neither
            // friend nor contact friend. With hideExtAdd set, the whole add root is hidden
            // instead.
            if (this.personDetail.isExtPerson() && !this.personDetail.isExtFriend() && !this.personDetail.isContactFriend) {
                if (hideExtAdd) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(DeviceUtils.getStringById(R.string.contact_add_extfriend));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            } else {
                addExtFriendText.setText(DeviceUtils.getStringById(R.string.act_xtuserinfo_view_bottom_tv_sendmsg_text));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }

            // Both call labels get the same "contact them" text whatever branch was taken above.
            callText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);
            freeCallText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);
        }
        //是否是申请中状态
        if (this.applyMode && !refused) {
            if (null != this.personDetail && !Me.get().isCurrentMe(this.personDetail.id)) { //不是当前人
                if (this.personDetail.isExtPerson() && !this.personDetail.isExtFriend()) {
                    bottomLayout.setVisibility(View.GONE);
                    addRootLayout.setVisibility(View.GONE);
                    applyOperationLayout.setVisibility(View.VISIBLE);
                } else {
                    applyOperationLayout.setVisibility(View.GONE);
                }
            } else {
                applyOperationLayout.setVisibility(View.GONE);
            }
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the visibility directly. A later setPersonDetail call can override it.
     */
    public void setBottomVisibility(int visibility) {
        this.bottomLayout.setVisibility(visibility);
    }

    /**
     * onPersonUpdated fires after an accept, a successful invite, or a confirmed send-application
     * dialog. onStateChanged(true) fires after an accept or a refuse succeeds.
     */
    public interface UserDetailListener {
        void onPersonUpdated(PersonDetail personDetail);

        void onStateChanged(boolean showToast);
    }
}
