/*
 * Converts between the SDK's result and entity types and the app's message and group models. Each
 * converter copies fields one by one and returns null for null input where it checks. Failures
 * become the target type's error fields or an error Response. parseGroupMessages chains request
 * parsing, MessageResultFactory and toMessageListResponse to turn raw message-list JSON into a
 * MessageBatch; toGroup and toRecMessageItem serve the list converters, and toSendMessageItem and
 * toYunMessage translate an outgoing message in each direction.
 */
package com.galvonex.im.client;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.galvonex.imsdk.api.factory.MessageResultFactory;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageListRequest;
import com.galvonex.userinfo.MessageBatch;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class ImModelConverter {
    public static Response<MessageBatch> parseGroupMessages(String json, boolean isHis){
        MessageListRequest request = new MessageListRequest();
        // The parsed request is wrapped in a successful Response because fromResponse takes a
        // Response; whether the list itself succeeded is decided later by the result's isSuccess.
        request.parse(json);
        GroupListResult<YunMessage> result = MessageResultFactory.fromResponse(Response.success(request));
        return toMessageListResponse(result, isHis);
    }

    protected static GroupListResponse toGroupListResult(boolean tag,
                                                         PagedResult<GroupListData> pagedResult) {
        // A null page yields null rather than a failed response, so callers must check for null as
        // well as for success.
        if (pagedResult == null) {
            return null;
        }
        GroupListResponse response = new GroupListResponse(tag);
        // On failure only the error code and message are set; groups, the more flag, counts and
        // times stay unset.
        if (!pagedResult.isSuccess()) {
            response.success = false;
            response.setErrorCode(pagedResult.getErrorCode());
            response.setError(pagedResult.getErrorMsg());
            return response;
        }

        List<Group> dataList = new ArrayList<>();
        // Null entries convert to null and are skipped, so groups can be shorter than the page's
        // data.
        for (GroupListData data : pagedResult.getData()) {
            Group group = toGroup(data);
            if (group == null) {
                continue;
            }
            dataList.add(group);
        }
        response.success = true;
        response.setGroups(dataList);
        response.setMore(pagedResult.isHasMore());
        response.setCount(pagedResult.getCount());
        // The page's total is stored as the unread total.
        response.setUnreadTotal(pagedResult.getTotal());
        response.setUpdateTime(pagedResult.getUpdateTime());

        return response;
    }

    public static SendMessageResponse toSendResult(MessageInfo result) {
        SendMessageResponse messageResult = new SendMessageResponse();
        // The message is converted in both branches, so even a failed send names its message (null
        // when the result has none).
        messageResult.setMessage(toSendMessageItem(result.getMsg()));
        if (result.isSuccess()) {
            messageResult.success = true;
            messageResult.setGroupId(result.getGroupId());
            messageResult.setMsgId(result.getMsgId());
            messageResult.setSendTime(result.getSendTime());
            messageResult.setClientMsgId(result.getClientMsgId());
            messageResult.setIndex(result.getIndex());
        } else {
            messageResult.success = false;
            messageResult.setError(result.getErrorMsg());
            messageResult.setErrorCode(result.getErrorCode());
            // Failure keeps groupId but not msgId, send time, client id or index.
            messageResult.setGroupId(result.getGroupId());

        }
        return messageResult;
    }

    /**
     * The nested last message goes through toRecMessageItem, so it also passes through
     * MsgTransformer and stays null when absent.
     */
    private static Group toGroup(GroupListData kdGroup){
        if (kdGroup == null){
            return null;
        }
        Group yunGroup = new Group();
        yunGroup.appUpdateTime = kdGroup.appUpdateTime;
        yunGroup.extendUpdateTime = kdGroup.extendUpdateTime;
        yunGroup.fold = kdGroup.fold;
        yunGroup.groupId = kdGroup.groupId;
        yunGroup.groupName = kdGroup.groupName;
        yunGroup.groupType = kdGroup.groupType;
        yunGroup.headerUrl = kdGroup.headerUrl;
        yunGroup.lastMsg = toRecMessageItem(kdGroup.lastMessage);
        yunGroup.lastMsgId = kdGroup.lastMsgId;
        yunGroup.lastMsgSendTime = kdGroup.lastMsgSendTime;
        yunGroup.mCallStatus = kdGroup.mCallStatus;
        yunGroup.managerIds = kdGroup.managerIds;
        yunGroup.paticipantIds = kdGroup.paticipantIds;
        yunGroup.status = kdGroup.status;
        yunGroup.unreadCount = kdGroup.unreadCount;
        yunGroup.updateFlag = kdGroup.updateFlag;
        yunGroup.manager = kdGroup.manager;

        yunGroup.notifyDesc = kdGroup.notifyDesc;
        yunGroup.notifyType = kdGroup.notifyType;
        yunGroup.mCallStartTime = kdGroup.mCallStartTime;
        yunGroup.mCallOrganizer = kdGroup.mCallOrganizer;
        yunGroup.channelId = kdGroup.channelId;
        yunGroup.groupClass = kdGroup.groupClass;
        yunGroup.menuStr = kdGroup.menuStr;
        yunGroup.params = kdGroup.params;
        yunGroup.updateFlag = kdGroup.updateFlag;

        //机器人
        yunGroup.robotUpdateTime = kdGroup.robotUpdateTime;
        yunGroup.syncedRobotUpdateTime = kdGroup.syncedRobotUpdateTime;
        yunGroup.lastMsgFromUserId = kdGroup.lastMsgFromUserId;


        //草稿
        yunGroup.bigInputDraft = kdGroup.bigInputDraft;
        yunGroup.smallDraftDescriptor = kdGroup.smallDraftDescriptor;
        yunGroup.bigDraftDescriptor = kdGroup.bigDraftDescriptor;
        yunGroup.lastReadMsgId = kdGroup.lastReadMsgId;

        ///增量群的更新时间
        yunGroup.msgChgUpdateTime = kdGroup.msgChgUpdateTime;

        return yunGroup;
    }

    private static RecMessageItem toRecMessageItem(YunMessage yunMessageItem){
        if (yunMessageItem == null){
            return null;
        }
        RecMessageItem messageItem = new RecMessageItem();

        messageItem.msgId = yunMessageItem.msgId;
        messageItem.clientMsgId = yunMessageItem.clientMsgId;
        messageItem.fromUserId = yunMessageItem.fromUserId;
        messageItem.nickname = yunMessageItem.nickname;
        messageItem.sendTime = yunMessageItem.sendTime;
        messageItem.content = yunMessageItem.content;
        messageItem.msgLen = yunMessageItem.msgLen;
        messageItem.msgType = yunMessageItem.msgType;
        messageItem.status = yunMessageItem.status;
        messageItem.direction = yunMessageItem.direction;
        messageItem.sourceMsgId = yunMessageItem.sourceMsgId;
        messageItem.fromClientId = yunMessageItem.fromClientId;
        messageItem.paramJson = yunMessageItem.param;
        messageItem.quickExprs = yunMessageItem.quickExprs;

        // The item MsgTransformer returns replaces the copy, so callers get that object. groupId
        // is not set here; toMessageListResponse fills it in.
        messageItem = MsgTransformer.transMsg(messageItem);
        return messageItem;
    }

    protected static Response<MessageBatch> toMessageListResponse(GroupListResult<YunMessage> result, boolean isLocalHisMsg) {
        MessageBatch listResul = new MessageBatch();
        // Failure becomes an error Response holding a ServerException with the result's code and
        // message; the batch built above is dropped.
        if (!result.isSuccess()) {
            return Response.error(new ServerException(result.getErrorCode(), result.getErrorMsg()));
        }
        listResul.groupId = result.groupId;
        listResul.count = result.count;
        listResul.hasMore = result.hasMore;
        // Starts true and turns false at the first message whose type is not 9, so an empty page
        // also counts as all-event.
        listResul.isAllEventMsg = true;
        for (YunMessage item : result.getData()) {
            RecMessageItem messageItem = toRecMessageItem(item);;
            messageItem.groupId = result.groupId;

            if (isLocalHisMsg) {
                // Only when isLocalHisMsg is set is preFetchFlag written, to 1, on every message.
                messageItem.preFetchFlag = 1;
            }
            //处理消息类型
            if (messageItem.msgType != 9) {
                listResul.isAllEventMsg = false;
                listResul.msgs.add(messageItem);
            }
            listResul.messageList.add(messageItem);
        }
        return Response.success(listResul);
    }

    public static SendMessageItem toSendMessageItem(YunMessage yunmsg) {
        if (yunmsg == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.content = yunmsg.content;
        item.msgId = yunmsg.msgId;
        item.msgType = yunmsg.msgType;
        item.msgLen = yunmsg.msgLen;
        item.param = yunmsg.param;
        item.sendTime = yunmsg.sendTime;
        item.important = yunmsg.important;
        item.groupId = yunmsg.groupId;
        // The entity's userId becomes toUserId; direction is not carried over.
        item.toUserId = yunmsg.userId;
        item.publicId = yunmsg.publicId;
        item.traceless = yunmsg.traceless;
        item.localPath = yunmsg.localPath;
        item.filePath = yunmsg.filePath;
        return item;
    }

    public static YunMessage toYunMessage(SendMessageItem sendMessageItem){
        if(sendMessageItem == null){
            return null;
        }
        YunMessage yunMessage = new YunMessage();

        yunMessage.content = sendMessageItem.content;
        // Direction is fixed at 0 rather than copied, and toUserId maps back to userId, mirroring
        // toSendMessageItem.
        yunMessage.direction = 0;
        yunMessage.msgId = sendMessageItem.msgId;
        yunMessage.msgLen = sendMessageItem.msgLen;
        yunMessage.msgType = sendMessageItem.msgType;
        yunMessage.param = sendMessageItem.param;
        yunMessage.sendTime = sendMessageItem.sendTime;
        yunMessage.important = sendMessageItem.important;
        yunMessage.groupId = sendMessageItem.groupId;
        yunMessage.userId = sendMessageItem.toUserId;
        yunMessage.publicId = sendMessageItem.publicId;
        yunMessage.traceless = sendMessageItem.traceless;
        yunMessage.localPath = sendMessageItem.localPath;
        yunMessage.filePath = sendMessageItem.filePath;
        return yunMessage;
    }
}
