/*
 * Shows merged messages. createHolder inflates a left or right merge layout picked by type and
 * wraps it in a MergeMsgHolder with the activity and the constructor's listener. bindHolder passes
 * only the entity to the holder; the data source and position go unused.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.action.MergeMsgHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/**
 * {@link MsgProvider}子类
 */
public class MergeMsgProvider extends MsgProvider<MergeMsgEntitiy, MergeMsgHolder> {
    /**
     * Handed to each MergeMsgHolder created here.
     */
    private MergeMsgHandler.MergeListener listener;
    public MergeMsgProvider(Activity activity,MergeMsgHandler.MergeListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy dataSource, MsgDataSource msgDataSource, int position) {
        holder.bind(dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Zero or greater selects the right merge layout; -1 and lower values select the left one.
        int layout = type > -1
                ? R.layout.message_right_merge_item
                : R.layout.message_left_merge_item;
        View view = lInflater.inflate(layout, parent, false);
        return new MergeMsgHolder(activity, view,listener);
    }
}
