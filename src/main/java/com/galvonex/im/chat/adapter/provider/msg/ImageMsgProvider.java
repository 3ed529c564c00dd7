/*
 * Shows image messages by inflating a left or right image layout picked by type and wrapping it in
 * an ImageMsgHolder with the activity and the constructor's listener. bindHolder calls bindMessage
 * with both the entity and the message data source, so the holder can use the row's wider context.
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
import com.galvonex.im.chat.adapter.action.ImageMsgHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;

/**
 * {@link MsgProvider}子类,展示图片
 */
public class ImageMsgProvider extends MsgProvider<ImageMsgEntity, ImageMsgHolder> {
    /**
     * Given to every ImageMsgHolder created, along with the activity.
     */
    private ImageMsgHandler.ImageMsgListener listener;
    public ImageMsgProvider(Activity activity, ImageMsgHandler.ImageMsgListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bindMessage(dataSource, msgDataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Types of 0 and above pick the right image layout; -1 and every lower value pick the left
        // one.
        int layout = type > -1
                ? R.layout.message_right_image_item
                : R.layout.message_left_image_item;
        View view = lInflater.inflate(layout, parent, false);
        return new ImageMsgHolder(activity, view,listener);
    }
}
