package com.galvonex.im.chat.adapter.viewholder;

import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * A character-expression message: one text view (built by its provider) with the expression.
 */
public class CharExprMsgHolder extends ContentHolder {

    public CharExprMsgHolder(TextView itemView) {
        super(itemView);
    }
}
