/*
 * Joins an existing meeting from a JS bridge request by reading the meeting id and type from the
 * request parameters and passing them to MeetingTypeJoiner.
 */
package com.zennoria.meeting.app.js

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.DeviceUtils
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.unify.MeetingTypeJoiner

/**
 * 加入语音会议
 */
class JoinCallMeetingOperation(activity: Activity?, vararg callbacks: Any?) :
        ActivityOperation(activity, *callbacks) {
    override fun handle(request: JsRequest?, callback: BridgeCallback?) {
        request?.getParamJson()?.let {
            callback?.setAsync(true)
            val meetingId = it.optString("id")
            val type = it.optInt("type", 1);
            // An id missing from the JSON comes back from optString as an empty string, so that
            // case fails here with the localized message.
            if (meetingId.isNullOrEmpty()) {
                callback?.onFail(DeviceUtils.getStringById(R.string.meeting_js_id_empty))
            } else {
                MeetingTypeJoiner(type).join(mActivity as FragmentActivity, meetingId, IJoinMeeting.FromType.OTHER)
                // Success is reported as soon as join returns.
                callback?.onSuccess(null)
            }
        }
    }
}
