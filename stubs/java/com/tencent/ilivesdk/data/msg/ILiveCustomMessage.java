// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.data.msg.ILiveCustomMessage, served by
// no registry).
package com.tencent.ilivesdk.data.msg;

import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveCustomMessage extends ILiveMessage {
    private byte[] data;
    private String desc;

    public ILiveCustomMessage(byte[] data, String desc) {
        super(ILIVE_MSG_TYPE_CUSTOM);
        this.data = data;
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }
}
