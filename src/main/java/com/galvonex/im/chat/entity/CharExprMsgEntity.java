package com.galvonex.im.chat.entity;

import android.text.SpannableString;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of characters drawn as an expression; spannableString is the text as shown.
 */
public class CharExprMsgEntity extends RecMessageItem {
    public SpannableString spannableString;

    public CharExprMsgEntity(RecMessageItem item) {
        copy(item);
        spannableString = new SpannableString(content == null ? "" : content);
    }
}
