/*
 * Shows mini-program messages. createHolder inflates a left or right mini-program layout picked by
 * type and builds a MiniProgramMsgHolder with the EmptyHandler given to the constructor; the
 * activity is not passed on. bindHolder forwards both the entity and the message data source to
 * the holder.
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
import com.galvonex.im.chat.adapter.action.EmptyHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MiniProgramMsgHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

/**
 * {@link MsgProvider}子类
 * 小程序消息
 */
public class MiniProgramMsgProvider extends MsgProvider<MiniProgramMsgEntity, MiniProgramMsgHolder> {
    /**
     * Held as the listener for every holder this provider creates.
     */
    private EmptyHandler listener;

    public MiniProgramMsgProvider(Activity activity, EmptyHandler listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull MiniProgramMsgHolder holder, @NonNull MiniProgramMsgEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bind(dataSource, msgDataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Only type -1 picks the left layout; every other value, including those below -1, picks
        // the right one.
        int layout = type == -1 ?
                R.layout.mini_program_msg_left_item
                : R.layout.mini_program_msg_right_item;
        View view = lInflater.inflate(layout, parent, false);
        return new MiniProgramMsgHolder(view, listener);
    }
}
