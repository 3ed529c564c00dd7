package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.adapter.action.MessageActionHandler;

/**
 * Several articles sent as one message (a public account's news): bound like an image-text
 * message, whose holder lays out every attached article.
 */
public class MultiImageTextHolder extends ImageTextMsgHolder {

    public MultiImageTextHolder(Activity activity, View view, MessageActionHandler.MessageActionListener listener) {
        super(activity, view, listener);
    }
}
