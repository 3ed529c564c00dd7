/*
 * Holds participant volumes keyed by id.
 */
package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper

class VolumeMap : HashMap<String, Int>() {

    /**
     * 获取参会人的音量
     */
    fun getVolume(id: String?): Int {
        id ?: return 0
        var volume = this[id]
        // A self id with no entry falls back to the RTC engine's current uid, and any other miss
        // gives 0.
        if (volume == null && MeetingLifeCycleHelper.getInstance().isSelf(id)) {
            volume = this[MeetingLifeCycleHelper.getInstance().rtcEngine?.currentUid]
        }
        return volume ?: 0
    }

}
