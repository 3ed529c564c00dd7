// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data.msg.ILiveTextMessage, served by no
// registry).
package com.tencent.ilivesdk.data.msg;

import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveTextMessage extends ILiveMessage {
    private String text;

    public ILiveTextMessage(String text) {
        super(ILIVE_MSG_TYPE_TEXT);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
