/*
 * Keeps each message's quick-expression (reaction) list in step between this client and the
 * server. toggleQuickExpr chooses "add" or "del" from whether the current user's reaction is
 * already on the message, sendQuickExpr posts it, and on success handleOneQuickExprAction
 * broadcasts a ReceiveQuickExprEvent and stores the action on the DB thread pool. For server
 * changes, updateMessageChange compares each group's local and remote change timestamps kept in
 * ImPrefsHelper, and fetches details since the local time on the general pool. It then advances
 * the timestamps and, for each message with a quickExpr entry, replaces its stored reactions
 * through saveQuickExprs.
 */
package com.galvonex.im;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.session.state.SessionState;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.event.CompensateQuickExprEvent;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageChangeDataHelper {

    /**
     * @param changeData 与消息对应的变化信息，必须含有 groupId 和 quickExpr 信息
     */
    public static void handleOneQuickExprAction(final MsgChangeData changeData, String reason) {
        Logger.info("yzj-im", "MessageChangeDataHelper handleOneQuickExprActionDataFlow, reason: " + reason);
        // Without a groupId or quickExpr, nothing is posted or stored; msgId is not checked.
        if (changeData == null || changeData.quickExpr == null || TextUtils.isEmpty(changeData.groupId)) {
            return;
        }

        final ReceiveQuickExprEvent oneQuickExprChangeEvent = new ReceiveQuickExprEvent();
        oneQuickExprChangeEvent.groupId = changeData.groupId;
        oneQuickExprChangeEvent.msgId = changeData.msgId;
        oneQuickExprChangeEvent.sendTime = changeData.updateTime;
        oneQuickExprChangeEvent.changeId = changeData.changeId;
        oneQuickExprChangeEvent.action = changeData.quickExpr.action;
        oneQuickExprChangeEvent.expr = new MsgQuickExpr(changeData.quickExpr.expr, changeData.quickExpr.personId);
        oneQuickExprChangeEvent.personId = changeData.quickExpr.personId;
        // The event is posted before the store write is queued, so subscribers see the change
        // before it is saved, and the save runs later on the DB pool.
        EventBus.getDefault().post(oneQuickExprChangeEvent);

        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                QuickExprStore.saveOneAction(changeData);
            }
        });
    }

    public static void toggleQuickExpr(RecMessageItem messageItem, String emoji) {

        if (messageItem == null || TextUtils.isEmpty(emoji)) {
            return;
        }

        // The person id depends on whether the group is external, and contains() relies on
        // MsgQuickExpr's equality. A null quickExprs list always leads to "add".
        final String personId = Me.get().getPersonIdOrExtId(ChatUtils.isExtGroup(messageItem.groupId));
        final MsgQuickExpr quickExpr = new MsgQuickExpr(emoji, personId);
        final boolean contains = messageItem.quickExprs != null && messageItem.quickExprs.contains(quickExpr);
        sendQuickExpr(messageItem.groupId, messageItem.msgId, emoji, contains ? "del" : "add");
    }

    /**
     * Builds the full reaction list for one message from the "data" array and skips entries
     * missing expr or personId. A null detail still swaps in an empty list, which clears the
     * message's stored reactions.
     */
    private static void saveQuickExprs(@NonNull String groupId, @NonNull String msgId, @Nullable JSONObject msgChgData) {

        final List<MsgQuickExpr> quickExprList = new ArrayList<>();
        if (msgChgData != null) {
            final JSONArray data = msgChgData.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    final JSONObject oneExpr = data.optJSONObject(i);
                    if (oneExpr != null) {
                        final String expr = oneExpr.optString("expr");
                        final String personId = oneExpr.optString("personId");
                        if (!TextUtils.isEmpty(expr) && !TextUtils.isEmpty(personId)) {
                            quickExprList.add(new MsgQuickExpr(expr, personId));
                        }
                    }
                }
            }
        }
        // Only the group in the current session gets an event; other groups are updated in the
        // store alone.
        if (groupId.equals(SessionState.getCurrentGroupId())) {
            EventBus.getDefault().post(new CompensateQuickExprEvent(groupId, msgId, quickExprList));
        }
        // Replaces, rather than merges, every stored reaction for this message.
        QuickExprStore.swapAllByMsgId(groupId, msgId, quickExprList);
    }

    public static void updateMessageChange(Set<String> groupIdSet) {
        Logger.info("yzj-im", "MessageChangeDataHelper updateMessageChange");

        if (groupIdSet == null || groupIdSet.size() == 0) {
            Logger.info("yzj-im", "MessageChangeDataHelper updateMessageChange, groupIdSet is null or empty, return");
            return;
        }

        final Context context = MelvenixApplication.getContext();

        for (String groupId : groupIdSet) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }

            // A remote time of 0 means the server reported no pending change for this group, or an
            // earlier fetch already caught up.
            final long remoteMsgChgUpdateTime = ImPrefsHelper.getRemoteMsgChangeTime(context, groupId);
            if (remoteMsgChgUpdateTime == 0) {
                // 服务器没有更新时间，不需要拉取
                continue;
            }

            long localMsgChgTs = ImPrefsHelper.getLocalMsgChangeTime(context, groupId);

            if (localMsgChgTs == 0) {
                // 本地没有更新记录，取服务器更新时间减1秒为起始
                Logger.info("yzj-im", "MessageChangeDataHelper updateMessageChange, localMsgChgTs of " + groupId + " is 0, use remoteMsgChgUpdateTime minus 1s as local ts");
                // With no local record, the fetch starts one second before the remote time so it
                // covers that change; a remote time of 50000 gives a start of 49000.
                localMsgChgTs = remoteMsgChgUpdateTime - 1000L;
            }

            if (localMsgChgTs >= remoteMsgChgUpdateTime) {
                // 本地最后更新时间戳不比服务器的旧，说明已经是最新的，无需再拉取
                continue;
            }

            // Copied into a final local because the anonymous Runnable captures it; each group
            // gets its own task.
            final long startTime = localMsgChgTs;
            ImThreadPool.getGeneralPool().execute(new Runnable() {

                @Override
                public void run() {
                    final JSONObject requestJson = new JSONObject();
                    // If building the JSON fails, the error is only printed and the request is
                    // still sent.
                    try {
                        requestJson.put("groupId", groupId);
                        requestJson.put("startTime", startTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final JSONRequest request = new JSONRequest(
                            "xuntong/ecLite/convers/chg/queryMsgChgDetails.action",
                            requestJson.toString(),
                            null
                    );

                    // Blocks this pool thread until the server replies.
                    final Response response = NetworkClient.getInstance().sendSync(request);

                    NetworkClient.handleResponse(request, response, true);

                    if (!response.isSuccess()) {
                        // A server-side error clears the remote time, so the group is not fetched
                        // again until a new remote time is stored. Other errors keep it, and the
                        // next call retries.
                        if (response.getError() instanceof ServerException) {
                            // 服务器问题导致失败，重置时间戳，以免下次进来还去拉取
                            ImPrefsHelper.setRemoteMsgChangeTime(context, groupId, 0);
                        }
                        return;
                    }

                    JSONObject responseJson = null;
                    try {
                        // An unparsable result returns without changing either timestamp, so the
                        // same range is fetched again next time.
                        responseJson = new JSONObject((String) response.getResult());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (responseJson == null) {
                        return;
                    }

                    // 更新本地消息变化更新的time
                    final long newMsgChgUpdateTime = responseJson.optLong("msgChgUpdateTime");
                    // The local time takes the server's value, or 0 if the field is missing. The
                    // remote time is read again here, so a newer remote time stored meanwhile
                    // stays pending; a new local time of 60000 against a remote time of 55000
                    // clears it.
                    ImPrefsHelper.setLocalMsgChangeTime(context, groupId, newMsgChgUpdateTime);
                    if (newMsgChgUpdateTime >= ImPrefsHelper.getRemoteMsgChangeTime(context, groupId)) {
                        ImPrefsHelper.setRemoteMsgChangeTime(context, groupId, 0);
                    }

                    final JSONObject msgChgData = responseJson.optJSONObject("msgChgData");
                    if (msgChgData == null) {
                        return;
                    }

                    // Each key is a message id that maps to an array of change entries of various
                    // data keys.
                    final Iterator<String> keys = msgChgData.keys();
                    while (keys.hasNext()) {
                        final String oneMsgId = keys.next();
                        if (TextUtils.isEmpty(oneMsgId)) {
                            continue;
                        }

                        // 遍历这个json数组，找到dataKey为quickExpr的数据再执行下一步操作
                        final JSONArray msgChgData1 = msgChgData.optJSONArray(oneMsgId);
                        JSONObject quickExprChgDetail = null;
                        if (msgChgData1 != null) {
                            for (int i = 0; i < msgChgData1.length(); i++) {
                                final JSONObject oneMsgChgData = msgChgData1.optJSONObject(i);
                                if (oneMsgChgData == null) {
                                    continue;
                                }
                                final String dataKey = oneMsgChgData.optString("dataKey");
                                // If a message has several quickExpr entries, the last one wins. A
                                // message with none is skipped and keeps its stored reactions.
                                if ("quickExpr".equals(dataKey)) {
                                    quickExprChgDetail = oneMsgChgData;
                                }
                            }
                        }

                        if (quickExprChgDetail != null) {
                            saveQuickExprs(groupId, oneMsgId, quickExprChgDetail);
                        }
                    }
                }
            });
        }
    }


    /**
     * 快捷点赞数据上报
     * "xuntong/ecLite/convers/chg/setQuickExpr.action"
     *
     * @param groupId 当前的会话id
     * @param action  行为
     *                <br>
     *                add：增加点赞 <br>
     *                del：取消点赞<br>
     */
    private static void sendQuickExpr(final String groupId, final String msgId, final String expr, final String action) {
        // The person id is taken when the request is built and captured for the success callback;
        // here an external group is one whose id ends in "_ext".
        final boolean ext = groupId != null && groupId.endsWith("_ext");
        final String personId = Me.get().getPersonIdOrExtId(ext);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("groupId", groupId);
            requestJson.put("msgId", msgId);
            requestJson.put("expr", expr);
            requestJson.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONRequest jsonRequest = new JSONRequest(
                "xuntong/ecLite/convers/chg/setQuickExpr.action",
                requestJson.toString(),
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onFailure(NetworkException exception) {
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // A successful send is turned into a MsgChangeData shaped like a received
                        // change, so local and server reactions follow the same event-and-store
                        // path; updateTime and changeId are left unset.
                        final MsgChangeData changeData = new MsgChangeData();
                        changeData.groupId = groupId;
                        changeData.msgId = msgId;
                        changeData.dataKey = "quickExpr";
                        changeData.quickExpr = new MsgChangeData.QuickExprDetail();
                        changeData.quickExpr.expr = expr;
                        changeData.quickExpr.action = action;
                        changeData.quickExpr.personId = personId;
                        handleOneQuickExprAction(changeData, "send succ");
                    }
                });

        NetworkClient.getInstance().sendAsync(true, jsonRequest);
    }
}
