/*
 * Shows system messages in one centred layout, so the type argument never changes the view. Each
 * SystemMsgHolder receives the activity and the constructor's listener. bindHolder passes the
 * entity to the holder twice, in the first two argument positions, followed by the message data
 * source.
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
import com.galvonex.im.chat.adapter.action.SystemMsgHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.systemMsg.SystemMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * {@link MsgProvider}子类
 * 系统消息显示
 */
public class SystemMsgProvider extends MsgProvider<SystemMsgEntity, SystemMsgHolder> {
    /**
     * Shared by every SystemMsgHolder this provider creates.
     */
    private SystemMsgHandler.SystemMsgListener listener;
    public SystemMsgProvider(Activity activity, SystemMsgHandler.SystemMsgListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull SystemMsgHolder holder,
                              @NonNull SystemMsgEntity dataSource,
                              MsgDataSource source,
                              int position) {
        // The entity fills both of the first two parameters; the position is not used.
        holder.bind(dataSource, dataSource, source);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater,
                                         @NonNull ViewGroup parent,
                                         int type) {
        // The middle layout is used for every type; there is no left or right variant.
        final View view = lInflater.inflate(
                R.layout.message_middle_system_item, parent, false);
        return new SystemMsgHolder(activity, view, listener);
    }
}
