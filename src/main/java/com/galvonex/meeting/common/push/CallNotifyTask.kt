/*
 * A MeetingTask that, after the base run(), cancels both the room manager's task and the posted
 * notification registered under its notification id.
 */
package com.galvonex.meeting.common.push

import android.content.Intent
import com.melvenix.android.ui.notification.NotificationHelper
import com.galvonex.meeting.common.helper.MeetingRoomManager

class CallNotifyTask : MeetingTask {
    private val notificationId: Int

    constructor(data: Intent?, notificationId: Int) : super(data) {
        this.notificationId = notificationId
    }

    override fun run() {
        super.run()
        // Both cancellations use the same id, and they run only after super.run() returns.
        MeetingRoomManager.getInstance().cancelTask(notificationId)
        NotificationHelper.getInstance().cancelNotification(notificationId)
    }

    companion object
}
