package com.galvonex.im.forward.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.ui.adapter.cursor.SampleRecyclerCursorAdapter;

/**
 * The recent chats of the forward picker, one row a chat with its name.
 */
public class ForwardRecyclerAdapter extends SampleRecyclerCursorAdapter<ForwardRecyclerAdapter.ChatHolder> {

    public ForwardRecyclerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        name.setPadding(pad, pad, pad, pad);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChatHolder(name);
    }

    @Override
    protected void onBindViewHolder(ChatHolder holder, Cursor cursor) {
        Group group = GroupCacheItem.fromCursor(cursor);
        holder.name.setText(group.groupName);
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ChatHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
