/*
 * Builds and fills rows for video messages. createHolder inflates a side-specific layout and gives
 * the new VideoMsgHolder the stored listener, and bindHolder passes the entity together with the
 * row position.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VideoActions.VideoActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;

public class VideoMsgProvider extends MsgProvider<VideoMsgEntity, VideoMsgHolder> {
    /**
     * Set once in the constructor and shared by every video holder this provider creates.
     */
    private VideoActionListener videoListener;

    public VideoMsgProvider(Activity activity, VideoActionListener videoListener) {
        super(activity);
        this.videoListener = videoListener;
    }

    @Override
    protected void bindHolder(@NonNull VideoMsgHolder holder, @NonNull VideoMsgEntity entity, MsgDataSource dataSource, int position) {
        // Unlike most sibling providers, the row position is forwarded alongside the entity. The
        // data source is not forwarded.
        holder.bind(entity, position);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType at or below -1, for example -1 or -2, selects the left layout. Any non-negative
        // value selects the right one.
        View view = inflater.inflate(viewType <= -1 ? R.layout.message_left_video_item : R.layout.message_right_video_item, parent, false);
        return new VideoMsgHolder(activity, view, videoListener);
    }
}
