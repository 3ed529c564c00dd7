/*
 * Supplies chat rows for messages whose text carries hyperlinks. createHolder inflates one layout
 * and wraps it in a TextLinkMsgHolder that holds the stored link listener, and bindHolder passes
 * each TextLinkMsgEntity to that holder.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.TextLinkActions.TextLinkActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

/**
 * Description: 文本中带有超链接
 */
public class TextLinkMsgProvider extends MsgProvider<TextLinkMsgEntity, TextLinkMsgHolder> {
    /**
     * Set once by the constructor and handed unchanged to every holder this provider creates; it
     * is not checked for null here.
     */
    private TextLinkActionListener linkListener;

    public TextLinkMsgProvider(Activity activity, TextLinkActionListener linkListener) {
        super(activity);
        this.linkListener = linkListener;
    }

    @Override
    protected void bindHolder(@NonNull TextLinkMsgHolder holder, @NonNull TextLinkMsgEntity entity, MsgDataSource dataSource,int position) {
        // Only the entity is forwarded; dataSource and position are unused for this message kind.
        holder.bindData(entity);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every link row uses the same middle layout. Passing false leaves
        // attaching the view to the caller while still letting parent shape its layout params.
        View view = inflater.inflate(R.layout.message_middle_textlink_item, parent, false);
        return new TextLinkMsgHolder(activity,view, linkListener);
    }
}
