package com.zennoria.meeting.app.js

import android.app.Activity
import com.galvonex.meeting.common.create.CreateMeetingApi
import com.galvonex.meeting.common.operation.BaseMeetingOperation
import com.zennoria.meeting.app.unify.VideoMeeting

/**
 * 创建视频会议操作
 */
class CreateVideoMeetingOperation(activity: Activity?, vararg callbacks: Any?) :
        BaseMeetingOperation(activity, *callbacks) {
    /**
     * 创建视频会议的API
     */
    override fun getCreateHelper(): CreateMeetingApi = VideoMeeting()
}
