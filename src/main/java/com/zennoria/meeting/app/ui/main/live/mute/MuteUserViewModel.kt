/*
 * Sends mute requests for the current roomId and turns successful responses into LiveData for
 * MuteUserActivity. The mute-all flag is read from the MeetingState singleton, both to seed
 * muteAllLiveData at creation and to pick the next value in toggleMuteAll.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance

class MuteUserViewModel(application: Application) : ChildMeetingViewModel(application) {
    val mutedUsersLiveData = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val unmutedUserIdLiveData = ThreadMutableLiveData<String>()
    val muteAllLiveData = ThreadMutableLiveData<Boolean>()

    init {
        val meetingState = MeetingShowingInstance.getInstance()
        muteAllLiveData.setValueIfChanged(meetingState.isMuteAll())
    }

    /**
     * On success only an unmute is reported, as the user id; a successful mute posts nothing, so
     * the shown list is not refreshed by it.
     */
    fun setUserMuted(userId: String, muted: Boolean) {
        MeetingRequests.muteUser(
            roomId,
            muted,
            userId,
            object : MeetingResponseCallback<String>() {
                override fun onSuccess(t: String) {
                    super.onSuccess(t)
                    // 取消静音成功后通知界面移除该用户
                    if (!muted) {
                        unmutedUserIdLiveData.setValue(userId)
                    }
                }
            })
    }

    /**
     * Requests the opposite of the stored flag, e.g. true when isMuteAll() is false; MeetingState
     * and muteAllLiveData change only when ToggleMuteAllCallback sees success, so a failed request
     * leaves the flag unchanged.
     */
    fun toggleMuteAll() {
        val meetingState = MeetingShowingInstance.getInstance()
        val muteAll = !meetingState.isMuteAll()
        MeetingRequests.muteAllUsers(roomId, muteAll, ToggleMuteAllCallback(muteAll, this))
    }

    fun loadMutedUsers() {
        MeetingRequests.getMuteUsers(roomId, object : MeetingResponseCallback<MeetingUserStatusListModel>() {
            override fun onSuccess(t: MeetingUserStatusListModel) {
                super.onSuccess(t)
                mutedUsersLiveData.setValue(t.list)
            }
        })
    }
}
