/*
 * Renders messages of an unrecognised kind. createHolder picks a left or right layout by viewType
 * and attaches the stored listener to a new UnKnowMsgHolder, and bindHolder gives the holder only
 * the entity.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.UnknownActions.UnknownActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;

public class UnknownMsgProvider extends MsgProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {
    /**
     * Shared by every UnKnowMsgHolder this provider creates; it is not checked for null here.
     */
    private UnknownActionListener unknownListener;

    public UnknownMsgProvider(Activity activity, UnknownActionListener unknownListener) {
        super(activity);
        this.unknownListener = unknownListener;
    }

    @Override
    protected void bindHolder(@NonNull UnKnowMsgHolder holder, @NonNull UnKnowMsgEntitiy entity, MsgDataSource dataSource, int position) {
        // Only the entity is bound; dataSource and position are dropped.
        holder.bind(entity);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType -1 or lower, for example -3, selects the left layout. 0 or higher selects the
        // right one.
        View view = inflater.inflate(viewType <= -1 ? R.layout.message_left_unknow_item : R.layout.message_right_unknow_item, parent, false);
        return new UnKnowMsgHolder(activity, view, unknownListener);
    }
}
