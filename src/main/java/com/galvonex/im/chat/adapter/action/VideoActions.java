package com.galvonex.im.chat.adapter.action;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.melvenix.android.ui.activity.PlayVideoActivity;

import java.io.File;

/**
 * A tap on a video message plays it: the local copy when the file is on the device, else the
 * video's address.
 */
public class VideoActions {

    public interface VideoActionListener {
        void onPlay(VideoMsgEntity video, CircleProgressView progress, ImageView playIcon, String url, int position);
    }

    private ChatContext chatContext;

    public VideoActions(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public VideoActionListener videoListener = new VideoActionListener() {
        @Override
        public void onPlay(VideoMsgEntity video, CircleProgressView progress, ImageView playIcon, String url, int position) {
            if (chatContext == null || video == null) {
                return;
            }
            String source = !TextUtils.isEmpty(video.localPath) && new File(video.localPath).exists() ? video.localPath : url;
            if (TextUtils.isEmpty(source)) {
                return;
            }
            Intent intent = new Intent(chatContext.mActivity, PlayVideoActivity.class);
            intent.putExtra(PlayVideoActivity.PLAYVIDEO_SOURCE_KEY, source);
            chatContext.mActivity.startActivity(intent);
        }
    };

    /** The chat screen is gone: later taps do nothing. */
    public void destroy() {
        chatContext = null;
    }
}
