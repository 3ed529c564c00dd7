/*
 * Member-status listener that only logs each stream change with its enabled flag; a null
 * identifier would throw on toString.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.logging.Logger;
import com.galvonex.meeting.av.widget.VideoRenderParams;

/**
 * 房间内成员状态监听回调
 */
public class MemberStatusAdapter implements TencentMemberStatusListener {
    private static final String TAG = "k";

    @Override
    public void onMemberStatusChanged(VideoRenderParams identifier, boolean isEnable) {
        Logger.d(TAG, "onChanged: " + identifier.toString() + "|" + isEnable);
    }
}
