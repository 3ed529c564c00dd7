/*
 * Sends chat lines to the room group as plain text messages whose body is the Gson JSON of a
 * MsgParamsBean. sendText uses type 0 and sendNoticeText uses type 3.
 */
package com.galvonex.meeting.av.helper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.helper.main.LiveRoomController;

/**
 * 用户的聊天消息
 */
public class TextMessageSender {

    /**
     * Each message carries the current user id from LiveRoomController and the display name from
     * Me, both read at send time.
     */
    private static void sendTypedText(int messageType, String nickText) {
        MsgParamsBean bean = new MsgParamsBean(messageType,
                LiveRoomController.getInstance().getMyUserId(),
                Me.get().name,
                nickText);
        sendMessage(bean);
    }

    private static void sendMessage(MsgParamsBean bean) {
        ILiveRoomManager.getInstance().sendGroupMessage(new ILiveTextMessage(JsonUtils.getGson().toJson(bean)), new DefaultCallback());
    }

    public static void sendText(String nickText) {
        sendTypedText(0, nickText);
    }

    public static void sendNoticeText(String nickText) {
        sendTypedText(3, nickText);
    }

}
