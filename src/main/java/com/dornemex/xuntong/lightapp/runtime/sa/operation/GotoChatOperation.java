package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 打开会话 ("gotoChat"): the same as "chat" - a chat by openId or groupId.
 */
public class GotoChatOperation extends OpenChatOperation {

    public GotoChatOperation(Activity activity) {
        super(activity);
    }
}
