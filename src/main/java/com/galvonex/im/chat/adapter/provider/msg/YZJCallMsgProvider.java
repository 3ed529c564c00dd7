/*
 * Shows YZJCallMsgEntity rows with the plain text layouts. On each bind the call entity is
 * converted into a TextMsgEntity, which the YZJCallMsgHolder binds together with the data source,
 * just as the text provider does.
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
import com.galvonex.im.chat.adapter.viewholder.YZJCallMsgHolder;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;

public class YZJCallMsgProvider extends MsgProvider<YZJCallMsgEntity, YZJCallMsgHolder> {
    /**
     * Handed to every YZJCallMsgHolder created here, so one listener serves all call rows.
     */
    private MsgActionListener callListener;

    public YZJCallMsgProvider(Activity activity, MsgActionListener callListener) {
        super(activity);
        this.callListener = callListener;
    }

    @Override
    protected void bindHolder(@NonNull YZJCallMsgHolder holder, @NonNull YZJCallMsgEntity entity, MsgDataSource dataSource, int position) {
        // A fresh TextMsgEntity is built from the call entity on every bind. The holder therefore
        // receives the text form, not the original entity. position is unused.
        holder.bind(new TextMsgEntity(entity), dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // These are the same layouts the text provider uses. Exactly -1 picks the left one; any
        // other value, such as -2, picks the right.
        View view = inflater.inflate(viewType == -1 ? R.layout.message_left_text_item : R.layout.message_right_text_item, parent, false);
        return new YZJCallMsgHolder(activity, view, callListener);
    }
}
