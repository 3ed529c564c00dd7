/*
 * Queues forwarded messages to one or more chat targets, plus an optional extra text message, and
 * then may open the chat and broadcast finish intents. Callers configure it through setters and
 * then call send(); setTargets must be called before setTextContent, because setTextContent reads
 * the targets. With several targets, the single message, or a merged item built through a server
 * call, is cloned once for each target. With one target, the messages go one by one, or merged
 * when mergeSend is on and there is more than one. Every outgoing item is addressed by fillTarget.
 * Items that still need a file upload go to UploadQueue and all others go to MessageSendQueue, and
 * the work runs through AsyncTaskUtils.
 */
package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ChatMsgLongClickMenu;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.send.MessageSendQueue;
import com.galvonex.im.fetch.UploadQueue;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.CreateMergeMsgRequest;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardRequest {

    private boolean openChat = false;
    /**
     * Read only on the single-target path; with several targets, more than one message is always
     * merged.
     */
    private boolean mergeSend;
    private Context mContext;
    private List<ForwardTarget> targets;
    private List<SendMessageItem> msgs;
    /**
     * Null when no extra text was given; every target gets its own clone of it.
     */
    private SendMessageItem textMessage;
    /**
     * Used both as the merge request's title and as the key passed to Cache.loadGroup, so an empty
     * title means no merged item.
     */
    private String mergeTitle;

    /**
     * Both ids are cleared first, so an item that is reused never keeps the previous target's id.
     * A group or a fake person is addressed by groupId, and a real person by toUserId. Any other
     * ForwardTarget leaves both empty.
     */
    private void fillTarget(SendMessageItem item, ForwardTarget target) {
        item.groupId = "";
        item.toUserId = "";

        if (target instanceof Group) {
            item.groupId = target.getTargetId();
        } else if (target instanceof PersonDetail) {
            if (target.isFake()) {
                item.groupId = target.getTargetId();
            } else {
                item.toUserId = target.getTargetId();
            }
        }
    }

    /**
     * The extra text goes out after the forwarded messages for this target. A clone of textMessage
     * is addressed and queued on every call, so each target keeps its own ids.
     */
    private void sendPendingTo(ForwardTarget target) {
        if (textMessage == null) {
            return;
        }
        SendMessageItem msg;
        try {
            // If cloning fails, only the extra text is dropped; the forwarded messages are already
            // queued.
            msg = textMessage.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        fillTarget(msg, target);
        MessageSendQueue.getInstance().enqueue(msg);
    }

    /**
     * With one target, the items are changed in place (type and ids) instead of cloned, so the
     * caller's list ends up addressed to that target.
     */
    private void sendEachTo(ForwardTarget target) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                for (SendMessageItem item : msgs) {
                    if (item == null) {
                        continue;
                    }
                    // forwarded images are sent with type 8
                    if (item.msgType == 4) {
                        item.msgType = 8;
                    }
                    fillTarget(item, target);
                    // A param that is not valid JSON makes the JSONObject constructor throw out of
                    // subscribe, which stops the loop for the remaining items.
                    if (item.isNeedUpload() && !TextUtils.isEmpty(item.param) && !new JSONObject(item.param).has("file_id")) {
                        UploadQueue.getInstance().enqueue(item);
                    } else {
                        MessageSendQueue.getInstance().enqueue(item);
                    }
                }
                // The extra text is queued after all forwarded items, so it comes after them in
                // the send queue.
                sendPendingTo(target);

                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    private void sendToEachTarget() {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    // Any other message count takes the merge branch, whatever mergeSend holds.
                    if (msgs == null || msgs.size() == 0) {
                        e.onNext(false);
                        e.onComplete();
                        return;
                    }

                    SendMessageItem orgMsg;
                    if (msgs.size() > 1) {
                        orgMsg = buildMergedItem();
                    } else {
                        orgMsg = msgs.get(0);
                    }
                    if (orgMsg == null) {
                        e.onNext(false);
                        e.onComplete();
                        return;
                    }

                    for (ForwardTarget target : targets) {
                        // orgMsg is never queued itself; each target gets a clone, so ids and type
                        // changes never leak between targets.
                        SendMessageItem msg = orgMsg.clone();
                        // forwarded images are sent with type 8
                        if (msg.msgType == 4) {
                            msg.msgType = 8;
                        }
                        fillTarget(msg, target);
                        if (msg.isNeedUpload() && !TextUtils.isEmpty(msg.param) && !new JSONObject(msg.param).has("file_id")) {
                            UploadQueue.getInstance().enqueue(msg);
                        } else {
                            MessageSendQueue.getInstance().enqueue(msg);
                        }
                        sendPendingTo(target);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for empty messages, an empty title, a failed request or a blank mergeId. It
     * makes a blocking network call, and both callers run it inside AsyncTaskUtils.
     */
    private SendMessageItem buildMergedItem() {
        if (msgs == null || msgs.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(mergeTitle)) {
            return null;
        }

        // get msgids
        List<String> msgIds = new ArrayList<>();
        // The sorted list feeds only the preview text; msgIds follow the order of msgs.
        List<SendMessageItem> selectedList = ChatMsgLongClickMenu.sortBySendTime(msgs);
        for (int i = 0; i < msgs.size(); i++) {
            msgIds.add(msgs.get(i).msgId);
        }
        // merge messages and get merge id
        CreateMergeMsgRequest request = new CreateMergeMsgRequest(null);
        request.setParam(mergeTitle, msgIds);
        // execute is synchronous and returns the response directly, with no callback.
        Response<CreateMergeMsgRequest.MergeResult> response = NetworkClient.getInstance().execute(request);
        if (response.isSuccess() && response.getResult() != null
                && !TextUtils.isEmpty(response.getResult().mergeId)) {
            SendMessageItem orgMsg = buildMergeItem(response.getResult().mergeId, mergeTitle, selectedList);
            return orgMsg;
        }
        return null;
    }

    private void sendMerged(ForwardTarget target) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    // The merged item is built fresh on each call, so it is addressed without
                    // cloning. A null result drops both the merge and the extra text.
                    SendMessageItem orgMsg = buildMergedItem();
                    if (orgMsg != null) {
                        fillTarget(orgMsg, target);
                        MessageSendQueue.getInstance().enqueue(orgMsg);
                        sendPendingTo(target);
                    }

                    e.onNext(new Object());
                    e.onComplete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取合并消息实体
     */
    private SendMessageItem buildMergeItem(String mergeId, String title, List<SendMessageItem> msgList) {
        if (TextUtils.isEmpty(mergeId)) {
            return null;
        }

        // The merge title is used as a group id to load the group from the cache; if no group is
        // cached, no merged item is built.
        Group group = Cache.loadGroup(title);
        if (group == null) {
            return null;
        }

        SendMessageItem mergeItem = new SendMessageItem();
        mergeItem.msgType = 16;
        mergeItem.content = DeviceUtils.getStringById(R.string.ext_345);

        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("mergeId", mergeId);
            // Group type 1 formats the title with the group name and the current user's name; any
            // other type uses the group name alone.
            paramObj.put("title", group.groupType == 1 ? String.format(DeviceUtils.getStringById(R.string.ext_346), group.groupName, Me.get().name)
                    : String.format(DeviceUtils.getStringById(R.string.ext_348), group.groupName));
            String content = "";
            // The preview covers at most the first three messages as "name: content" lines. For
            // example, A "hi" and B "ok\nthen" give "A: hi\nB: okthen\n". A missing name is filled
            // with the current user's name, and both changes are written back into the passed
            // items.
            for (int i = 0; i < msgList.size() && i < 3; i++) {
                if (TextUtils.isEmpty(msgList.get(i).name)) {
                    msgList.get(i).name = Me.get().name;
                }
                msgList.get(i).content = msgList.get(i).content.replace("\n", "");
                content += msgList.get(i).name + ": " + msgList.get(i).content + "\n";
            }
            paramObj.put("content", content);

            mergeItem.param = paramObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeItem;
    }

    private void navigateAndFinish(ForwardTarget target) {
        // With several targets, no chat is opened; only the two finish broadcasts are sent.
        if (target == null) {
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
            DeviceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            return;
        }

        if (openChat) {
            Intent intent = new Intent();
            if (target instanceof Group) {
                Group group = (Group) target;
                intent.putExtra("groupId", group.groupId);
                intent.putExtra("header", group);
                intent.putExtra("title", group.groupName);
                // A group with exactly one participant also carries that participant's user id.
                if (group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (target instanceof PersonDetail) {
                PersonDetail person = (PersonDetail) target;
                // A fake person is opened as a group chat, using its id, name and photo.
                if (person.isFake) {
                    Group group = new Group();
                    group.groupId = person.id;
                    group.groupName = person.name;
                    group.photoUrl = person.photoUrl;
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("header", group);
                    intent.putExtra("title", group.groupName);
                } else {
                    intent.putExtra("userId", person.id);
                    intent.putExtra("personDetail", person);
                    intent.putExtra("title", person.name);
                    intent.putExtra("hasOpened", person.hasOpened());
                    intent.putExtra("defaultPhone", person.defaultPhone);
                    intent.putExtra("menu", (Serializable) person.menu);
                }
            }


            intent.setClass(mContext, ChatActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity to the top and clears the
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        DeviceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
    }

    public void setTextContent(String content, WeakReference<ForwardDialog> dialog) {
        // Empty content clears any earlier extra text.
        textMessage = TextUtils.isEmpty(content) ? null : new SendMessageItem();
        if (textMessage == null) {
            return;
        }
        textMessage.msgType = 2;
        textMessage.content = content;

        // Unless there is exactly one target and it is a Group of type 2, the extra text stays a
        // plain type 2 message and is addressed later by fillTarget.
        if (targets == null || targets.size() != 1 || !(targets.get(0) instanceof Group)) {
            return;
        }

        Group group = (Group) targets.get(0);
        if (group.groupType != 2) {
            return;
        }

        textMessage.groupId = group.groupId;

        // mark blocks
        if (dialog != null && dialog.get() != null) {
            textMessage.markBlocks = dialog.get().getMarkBlocks();
            SendMessageItem.parseNotifyParamsByMarkBlocks(textMessage, group.groupId);
        }


        textMessage = SendMessageItem.buildSendMessageItemParam(textMessage, false, true);
    }

    public List<SendMessageItem> getMessages() {
        return msgs;
    }

    public void send() {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        if (targets == null || targets.size() == 0) {
            return;
        }

        // With several targets, the banned-group check and mergeSend are both skipped, and the
        // finish step gets null so no chat is opened.
        if (targets.size() > 1) {
            sendToEachTarget();
            navigateAndFinish(null);
            return;
        }

        ForwardTarget target = targets.get(0);
        if (target == null) {
            return;
        }

        if (target instanceof Group) {
            Group group = (Group) target;
            // A banned group blocks forwarding unless the current user manages it; nothing is
            // queued in that case.
            if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
                ToastUtil.show(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.ext_352));
                return;
            }
        }

        if (mergeSend && msgs.size() > 1) {
            sendMerged(target);
        } else {
            sendEachTo(target);
        }

        // Navigation and the finish broadcasts run right after the work is scheduled, without
        // waiting for it to queue anything.
        navigateAndFinish(target);
    }

    public void setTargets(List<ForwardTarget> targets) {
        this.targets = targets;
    }

    public List<ForwardTarget> getTargets() {
        return targets;
    }

    public void setOpenChat(boolean openChat) {
        this.openChat = openChat;
    }

    public void setMergeSend(boolean mergeSend) {
        this.mergeSend = mergeSend;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * The title drives merging: an empty one makes every merge attempt return null, so nothing is
     * sent on the merged paths.
     */
    public void setMessages(List<SendMessageItem> messages, String title) {
        this.msgs = messages;
        this.mergeTitle = title;
    }
}
