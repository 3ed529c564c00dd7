/*
 * Shows smart-document messages by reusing the same left and right file layouts as file messages,
 * picked by type. Each SmartDocumentMsgHolder is built from the inflated view and the
 * constructor's listener; the activity reaches only the superclass. bindHolder passes just the
 * entity.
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
import com.galvonex.im.chat.adapter.action.SmartDocumentHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

/**
 * {@link MsgProvider}子类
 */
public class SmartDocumentMsgProvider extends MsgProvider<SmartDocumentEntity, SmartDocumentMsgHolder> {

    /**
     * Given to each SmartDocumentMsgHolder created.
     */
    private SmartDocumentHandler.SmartDocListener listener;
    public SmartDocumentMsgProvider(final Activity activity,
                                    SmartDocumentHandler.SmartDocListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull SmartDocumentMsgHolder holder, @NonNull SmartDocumentEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bind(dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Types of 0 and above pick the right file layout; -1 and every lower value pick the left
        // one.
        int layout = type > -1
                ? R.layout.message_right_file_item
                : R.layout.message_left_file_item;
        View view = lInflater.inflate(layout, parent, false);

        return new SmartDocumentMsgHolder(view,listener);
    }
}
