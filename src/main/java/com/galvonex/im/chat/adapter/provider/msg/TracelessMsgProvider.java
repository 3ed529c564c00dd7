/*
 * Builds and fills rows for traceless messages. createHolder chooses a left or right layout by the
 * sign of viewType and wires in the stored listener, and bindHolder passes only the entity to the
 * holder.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.TracelessActions.TracelessActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TracelessMsgHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgProvider extends MsgProvider<TracelessMsgEntity, TracelessMsgHolder> {
    /**
     * Handed to each TracelessMsgHolder when it is created, so one listener receives the actions
     * of all traceless rows.
     */
    private TracelessActionListener tracelessListener;

    public TracelessMsgProvider(Activity activity, TracelessActionListener tracelessListener) {
        super(activity);
        this.tracelessListener = tracelessListener;
    }

    @Override
    protected void bindHolder(@NonNull TracelessMsgHolder holder, @NonNull TracelessMsgEntity entity, MsgDataSource dataSource, int position) {
        // dataSource and position are not forwarded, so the holder sees only the entity.
        holder.bind(entity);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Any viewType at or below -1 selects the left layout, so both -1 and -5 go left. Zero and
        // above select the right layout.
        View view = inflater.inflate(viewType <= -1 ? R.layout.message_left_traceless_item : R.layout.message_right_traceless_item, parent, false);
        return new TracelessMsgHolder(activity, view, tracelessListener);
    }
}
