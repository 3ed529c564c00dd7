/*
 * Supplies a new CallMeetingCreator each time the base meeting operation asks for a creation
 * helper.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import com.galvonex.meeting.common.create.CreateMeetingApi
import com.galvonex.meeting.common.operation.BaseMeetingOperation

/**
 * 创建语音视频会议
 */
class CreateCallMeetingOperation(activity: Activity?, vararg callbacks: Any?) :
        BaseMeetingOperation(activity, *callbacks) {
    override fun getCreateHelper(): CreateMeetingApi {
        return CallMeetingCreator()
    }
}
