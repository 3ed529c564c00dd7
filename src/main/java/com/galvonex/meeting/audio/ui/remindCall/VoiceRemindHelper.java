/*
 * Drives the reminder screen: it reads the group and id lists from the activity's intent, loads
 * person details into a RecyclerView, and sends message or phone reminders. Person details come
 * from the passed full invitee list, or, if that is absent, from an invitee request whose result
 * feeds the same PersonLoader callback. Two more requests fetch who was already reminded by
 * message and by phone. msgSent and phoneSent are recomputed whenever the person list or either
 * reminded list arrives, because the responses can come back in any order. initViews must run
 * after the layout is set, and it starts every request.
 */
package com.galvonex.meeting.audio.ui.remindCall;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.context.AccountConstants;
import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.model.PersonLoader;
import com.galvonex.meeting.audio.remind.RemindAdapter;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class VoiceRemindHelper implements View.OnClickListener {
    private VoiceRemindActivity activity;
    private PersonLoader modelLoader;
    private List<String> inviteList;
    private List<String> allInviteList;
    private XVoiceGroup voiceGroup;
    private List<PersonDetail> personList;
    private RemindAdapter adapter;
    private RecyclerView recyclerView;

    public VoiceRemindHelper(VoiceRemindActivity activity) {
        this.activity = activity;
        // These keys must match the ones written by VoiceRemindActivity.start. allInviteList is
        // null when start received no invites.
        voiceGroup = (XVoiceGroup) this.activity.getIntent().getSerializableExtra("xcallgroup");
        inviteList = this.activity.getIntent().getStringArrayListExtra("meetingInList");
        allInviteList = this.activity.getIntent().getStringArrayListExtra("meetingAllList");
        personList = new ArrayList<>();
        // The adapter is bound to personList itself, so later additions only need a notify call.
        adapter = new RemindAdapter(this.activity, personList);
        modelLoader = new PersonLoader();
    }

    private Response.ResponseCallback<InviteeIdsModel> inviteeCallback = new MeetingResponseCallback<InviteeIdsModel>() {

        protected void handleInvitees(InviteeIdsModel model) {
            super.onSuccess(model);
            // The passed id list is paired with the server's user ids, matching the arguments
            // initViews uses with the intent's full list.
            modelLoader.loadDetails(inviteList, model.getUserIds(), personCallback);
        }

        @Override
        protected void onSuccess(InviteeIdsModel model) {
            handleInvitees(model);
        }
    };

    private PersonLoader.LoadCallback<ArrayList<PersonDetail>> personCallback = new PersonLoader.LoadCallback<ArrayList<PersonDetail>>() {
        @Override
        public void onResult(boolean success, ArrayList<PersonDetail> personDetails, String error) {
            // The success flag and error text are ignored. A null list adds nothing, but both
            // flags are still recomputed; with no persons loaded, isAllInvited returns true, so
            // both buttons then report the reminder as already sent.
            addPersons(personDetails);
            refreshInvitedFlag();
            refreshNotifiedFlag();
        }
    };

    /**
     * Both flags start false, so a click before the reminded lists arrive sends a request.
     */
    private boolean msgSent = false;
    private List<String> invitedNames;
    private Response.ResponseCallback<List<String>> invitedCallback = new MeetingResponseCallback<List<String>>() {
        @Override
        protected void onSuccess(List<String> invites) {
            super.onSuccess(invites);
            // The list is kept so the flag can be recomputed when persons arrive after this
            // response.
            invitedNames = invites;
            refreshInvitedFlag();
        }
    };

    /**
     * 刷新消息提醒的flag
     */
    private void refreshInvitedFlag() {
        msgSent = isAllInvited(invitedNames);
    }

    /**
     * 刷新电话提醒的flag
     */
    private void refreshNotifiedFlag() {
        phoneSent = isAllInvited(notifiedNames);
    }

    private boolean phoneSent = false;
    private List<String> notifiedNames;
    private Response.ResponseCallback<List<String>> notifiedCallback = new MeetingResponseCallback<List<String>>() {
        @Override
        protected void onSuccess(List<String> notifies) {
            super.onSuccess(notifies);
            notifiedNames = notifies;
            refreshNotifiedFlag();
        }
    };

    @Override
    public void onClick(View v) {
        String eventName;
        // More than 100 people blocks both reminder types and shows a dialog for the clicked one.
        // No trace event is recorded in that case.
        if (personList.size() > 100) {
            showNotifyError(R.id.tv_msg_invite == v.getId());
            return;
        }

        if (R.id.tv_msg_invite == v.getId()) {
            if (msgSent) {
                ToastUtil.showToast(AppContextHolder.getApplication(), R.string.voicemeeting_cannot_repeat_notify_msg);
            } else {
                // msgSent becomes true only on a successful response, so after a failed request
                // the user can press the button again.
                AudioRequestApi.remindUsers(voiceGroup.channelId, new CommonRequestCallback() {
                    @Override
                    protected void onSuccess(String string) {
                        super.onSuccess(string);
                        msgSent = true;
                        ToastUtil.showToast(AppContextHolder.getApplication(), R.string.voicemeeting_has_send_msg);
                    }
                });
            }
            // The event is traced whether the reminder was sent, refused as a repeat, or only sent
            // to confirmation.
            eventName = "voice_msg_notification";
        } else {
            if (phoneSent) {
                ToastUtil.showToast(AppContextHolder.getApplication(), R.string.voicemeeting_cannot_repeat_notify_phone);
            } else {
                confirmPhoneInvite();
            }
            eventName = "voice_phone_notification";
        }
        TraceUtil.traceEvent(eventName);
    }

    private void confirmPhoneInvite() {
        String message = "";
        String cancel = DeviceUtils.getStringById(R.string.btn_dialog_cancel);
        String ok = DeviceUtils.getStringById(R.string.btn_dialog_ok);
        int count;
        // count is the number of people still to call. For example, 10 listed and 4 already phoned
        // gives 6. The count comes from list sizes alone, with no id matching.
        if (notifiedNames == null) {
            count = personList.size();
        } else {
            count = personList.size() - notifiedNames.size();
        }
        message = DeviceUtils.getFormattedString(R.string.voicemeeting_phone_tip_xx, count);
        DialogFactory.showConfirmDialog(activity, "", message, cancel, null, ok, new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onBtnClick(View view) {
                // The phone request goes out only after the user confirms; the cancel button has
                // no listener.
                AudioRequestApi.phoneRemindUsers(voiceGroup.channelId, new CommonRequestCallback() {
                    @Override
                    protected void onSuccess(String string) {
                        super.onSuccess(string);
                        phoneSent = true;
                        ToastUtil.showToast(AppContextHolder.getApplication(), R.string.voicemeeting_has_send_phone);
                    }
                });
            }
        });
    }

    /**
     * 是否所有人都已被提醒
     *
     * @param invitees 已被提醒的人员id
     * @return 列表中的人员是否都已被提醒
     */
    private boolean isAllInvited(List<String> invitees) {
        if (personList == null || personList.isEmpty()) {
            //没有需要提醒的人员
            return true;
        }
        //无法判断是否都通知了
        if (invitees == null || invitees.isEmpty()) {
            return false;
        }
        //已通知的人数少于列表人数，不可能都已通知
        if (invitees.size() < personList.size()) {
            return false;
        }

        // A person counts as reminded if the list holds their wbUserId with
        // AccountConstants.extSuffix appended, their id, or their bare wbUserId. One unmatched
        // person makes the result false.
        for (PersonDetail person : personList) {
            if (!invitees.contains(person.wbUserId + AccountConstants.extSuffix)
                    && !invitees.contains(person.id)
                    && !invitees.contains(person.wbUserId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 向Adapter中添加数据
     *
     * @param list 需要添加的数据
     */
    private void addPersons(List<PersonDetail> list) {
        if (list == null) {
            return;
        }
        // Details are appended rather than replaced, so each callback adds to the list already
        // shown.
        personList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示通知超过100人的错误信息
     */
    private void showNotifyError(boolean msg) {
        // msg selects the message-reminder error text; otherwise the phone-reminder text is used.
        String tite = DeviceUtils.getStringById(msg ? R.string.voicemeeting_msg_notify_error : R.string.voicemeeting_phone_notify_error);
        String iKnow = DeviceUtils.getStringById(R.string.audio_i_know_im);
        DialogFactory.showTipDialog(activity, "", tite, iKnow, null);
    }

    public void initViews() {
        recyclerView = activity.findViewById(R.id.person_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.common_bg_frame_line)
                .marginResId(
                        MeetingAudioRegistry.getInstance().getResources().getWidthDimen(),
                        MeetingAudioRegistry.getInstance().getResources().getHeightDimen())
                .build());
        activity.findViewById(R.id.tv_msg_invite).setOnClickListener(this);
        activity.findViewById(R.id.tv_phone_invite).setOnClickListener(this);
        // A null full list means the activity was started without invites, so the ids are fetched
        // through inviteeCallback.
        if (allInviteList == null) {
            AudioRequestApi.getInvitees(voiceGroup.channelId, inviteeCallback);
        } else {
            modelLoader.loadDetails(inviteList, allInviteList, personCallback);
        }
        // These requests run alongside the person load, and each callback recomputes its flag
        // against whatever persons are loaded so far.
        AudioRequestApi.listReminds(voiceGroup.channelId, invitedCallback);
        AudioRequestApi.listPhoneReminds(voiceGroup.channelId, notifiedCallback);
        //判断短信电话的显示状态
        TextView phoneView = activity.findViewById(R.id.tv_phone_invite);
        TextView msgView = activity.findViewById(R.id.tv_msg_invite);
        View divider = activity.findViewById(R.id.tv_invite_divider);

        // canLeave controls the phone option and canJoin the message option. The divider shows
        // only when both are visible, and when neither is allowed, the whole invite bar is hidden.
        if (MeetingAudioRegistry.getInstance().getPolicy().canLeave()) {
            //支持显示电话提醒
            phoneView.setVisibility(View.VISIBLE);
            if (MeetingAudioRegistry.getInstance().getPolicy().canJoin()) {
                //支持显示短信提醒
                msgView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
            }
        } else {
            if (MeetingAudioRegistry.getInstance().getPolicy().canJoin()) {
                phoneView.setVisibility(View.GONE);
                msgView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.voice_invite_ly).setVisibility(View.GONE);
            }
        }
    }
}
