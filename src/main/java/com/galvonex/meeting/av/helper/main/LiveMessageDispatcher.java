/*
 * Sorts each incoming SDK message by type and hands it to the LiveMessageCallback hooks. Text
 * messages go to onTextMessage with their sender and text. Custom messages are read as JSON and go
 * to onCmdMessage. Other message types are ignored.
 */
package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * Decription : 消息分发
 */

public abstract class LiveMessageDispatcher implements LiveMessageCallback {
    @Override
    public void onNewMessage(ILiveMessage msg) {
        // 0: 文本消息, 5: 自定义消息
        switch (msg.getMsgType()) {
            case 0:
                ILiveTextMessage textMsg = (ILiveTextMessage) msg;
                onTextMessage(textMsg.getSender(), textMsg.getText());
                break;
            case 5:
                ILiveCustomMessage customMsg = (ILiveCustomMessage) msg;
                // The payload bytes are decoded with the platform default charset.
                String data = new String(customMsg.getData());
                /**
                 * 自定义消息使用json传输
                 */
                JSONTokener jsonTokener = new JSONTokener(data);
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    // userAction and actionParam must both be present; a missing field or invalid
                    // JSON raises JSONException, which is printed, and the message is dropped.
                    int cmd = jsonObject.getInt("userAction");
                    String param = jsonObject.getString("actionParam");
                    onCmdMessage(customMsg.getSender(), cmd, param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
