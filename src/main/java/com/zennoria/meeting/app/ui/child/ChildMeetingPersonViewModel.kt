/*
 * Base view model for child screens that need participant sync; it shares the childState helper of
 * the MeetingState singleton.
 */
package com.zennoria.meeting.app.ui.child

import android.app.Application
import com.zennoria.meeting.app.ui.main.MeetingPersonSyncHelper
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance

abstract class ChildMeetingPersonViewModel(application: Application) : ChildMeetingViewModel(application) {

    protected val meetingPersonSyncHelper: MeetingPersonSyncHelper =
        MeetingShowingInstance.getInstance().childState
}
