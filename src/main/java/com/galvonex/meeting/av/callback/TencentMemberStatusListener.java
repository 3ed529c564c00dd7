package com.galvonex.meeting.av.callback;

import com.galvonex.meeting.av.widget.VideoRenderParams;

/**
 * Hears a live room member's video source (camera, screen, media file) turn on or off.
 */
public interface TencentMemberStatusListener {
    void onMemberStatusChanged(VideoRenderParams params, boolean isVideoOn);
}
