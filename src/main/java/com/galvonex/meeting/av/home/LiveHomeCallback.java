package com.galvonex.meeting.av.home;

import com.tencent.ilivesdk.view.ILiveRootView;

/**
 * The meeting screen that holds a page with small videos: the page hands over its video views,
 * and the screen binds them to the room.
 */
public interface LiveHomeCallback {
    void bindRenderViews(ILiveRootView[] views);
}
