/*
 * Sends a title change for the current room to the server. Only on success does it store the new
 * title in the shared meeting lifecycle helper and post true to closeLiveData. Failures are left
 * to the callback's base handling.
 */
package com.zennoria.meeting.app.ui.main.live.title

import android.app.Application
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SetTitleViewModel(application: Application) :ChildMeetingViewModel(application) {

    fun updateTitle(title:String){
        MeetingRequests.modifyTitle(roomId, title, object : MeetingResponseCallback<String>() {
            override fun onSuccess(s: String?) {
                super.onSuccess(s)
                MeetingLifeCycleHelper.getInstance().setTitle(title)
                closeLiveData.value = true
            }
        })
    }

}
