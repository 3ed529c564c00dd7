/*
 * Feeds SettingActivity the meeting title. It seeds titleLiveData2 from the current meeting model
 * and relays later title changes from the shared MeetingLifeCycleHelper.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.LifeCycleListener
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SettingViewModel(application: Application) :
    ChildMeetingViewModel(application) {

    val titleLiveData2 = ThreadMutableLiveData<String>()

    private val titleObserver: TitleObserver = TitleObserver()

    init {
        // Registered for the view model's lifetime and removed in onCleared. As an inner class,
        // the listener keeps this view model reachable from the shared helper, so the removal must
        // stay.
        MeetingLifeCycleHelper.getInstance().addListener(titleObserver)
        titleLiveData2.updateValue(meetingModel.title)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingLifeCycleHelper.getInstance().remove(titleObserver)
    }

    private inner class TitleObserver : LifeCycleListener.Adapter() {
        override fun onTitleChanged(s: String?) {
            super.onTitleChanged(s)
            titleLiveData2.updateValue(s)
        }
    }
}
