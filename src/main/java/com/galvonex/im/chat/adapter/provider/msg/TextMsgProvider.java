/*
 * Builds and fills rows for plain text messages. createHolder picks a left or right layout from
 * viewType and attaches the shared listener, and bindHolder hands each TextMsgEntity to the holder
 * together with the data source.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MsgActions.MsgActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;

public class TextMsgProvider extends MsgProvider<TextMsgEntity, TextMsgHolder> {
    /**
     * One listener instance serves every TextMsgHolder created here.
     */
    private MsgActionListener textListener;

    public TextMsgProvider(Activity activity, MsgActionListener textListener) {
        super(activity);
        this.textListener = textListener;
    }

    @Override
    protected void bindHolder(@NonNull TextMsgHolder holder, @NonNull TextMsgEntity entity, MsgDataSource dataSource, int position) {
        // The data source is forwarded with the entity; position is not used.
        holder.bind(entity, dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Only a viewType of exactly -1 selects the left layout. Any other value, such as -2 or 0,
        // selects the right one.
        View view = inflater.inflate(viewType == -1 ? R.layout.message_left_text_item : R.layout.message_right_text_item, parent, false);
        return new TextMsgHolder(activity, view, textListener);
    }
}
