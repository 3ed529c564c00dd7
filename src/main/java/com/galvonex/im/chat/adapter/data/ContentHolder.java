/*
 * RecyclerView holder for one chat message row that keeps a reference to the enclosing
 * MsgProvider.FrameHolder; the field stays null until setFrameHolder is called, so getFrameHolder
 * returns null before then.
 */
package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.provider.MsgProvider;

/**
 * 聊天消息列表的holder，持有外层的 {@link MsgProvider.FrameHolder}
 */
public class ContentHolder extends RecyclerView.ViewHolder {

    private MsgProvider.FrameHolder frameHolder;

    public ContentHolder(View itemView) {
        super(itemView);
    }

    public void setFrameHolder(MsgProvider.FrameHolder childHolder) {
        frameHolder = childHolder;
    }

    public MsgProvider.FrameHolder getFrameHolder() {
        return frameHolder;
    }
}
