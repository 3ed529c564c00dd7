package com.galvonex.im.chat.adapter.action;

import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * A message of a type this version can't show: a tap tells the person to update the app.
 */
public class UnknownActions {

    public interface UnknownActionListener {
        void onClick();
    }

    private final ChatContext chatContext;

    public UnknownActions(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public UnknownActionListener unknownListener = new UnknownActionListener() {
        @Override
        public void onClick() {
            ToastUtil.showToast(chatContext.mActivity, chatContext.mActivity.getString(R.string.chat_unknown_type_update));
        }
    };
}
