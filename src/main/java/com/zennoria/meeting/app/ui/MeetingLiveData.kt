package com.zennoria.meeting.app.ui

import androidx.core.util.Pair
import com.galvonex.livedata.FilterLiveData
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingMemberManager
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.common.DialogParams
import com.zennoria.meeting.app.ui.common.LiveMainScreenData as ScreenUserData
import com.zennoria.meeting.app.ui.common.ShareSelection
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.main.video.recognize.RecognizeModel
import com.zennoria.meeting.sdk.basis.MeetingUserInfo

/**
 * Holds only observable fields and no logic, so every change goes through the fields themselves.
 */
class MeetingLiveData {
    /**
     * Empty, but gives companion extension functions a place to attach.
     */
    companion object

    /**
     * HostOutDialogFragment writes 8 here for the quit action and 7 for the destroy action.
     */
    val hostOutCode = ThreadMutableLiveData<Int>()
    val audioEnabled = ThreadMutableLiveData<Boolean>()
    val videoEnabled = ThreadMutableLiveData<Boolean>()
    val layoutMode = ThreadMutableLiveData<Int>()
    val screenSharing = ThreadMutableLiveData<Boolean>()
    val speakerVolume = ThreadMutableLiveData<Int>()

    val pageIndex = ThreadMutableLiveData<Int>()
    val volumeMap = ThreadMutableLiveData<VolumeMap>()
    val userMap = ThreadMutableLiveData<Map<String, MeetingUserInfo>>()
    val meetingId = ThreadMutableLiveData<String>()
    val searchKeyword = FilterLiveData<String>()
    val loading = ThreadMutableLiveData<Boolean>()
    val filterEnabled = FilterLiveData<Boolean>()
    val title = FilterLiveData<String>()
    private val description = FilterLiveData<String>()
    val subtitle = FilterLiveData<String>()
    val dialogType = FilterLiveData<DialogParams>()
    val micEnabled = ThreadMutableLiveData<Boolean>()
    val connectionState = ThreadMutableLiveData<ShareSelection>()
    val retryCount = ThreadMutableLiveData<Int>()
    val sizeRange = FilterLiveData<Pair<Int, Int>>()
    val lastMessage = ThreadMutableLiveData<String>()
    val onlineUsers = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val handUpUsers = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val roleState =
            ThreadMutableLiveData<MeetingMemberManager.GroupedMembers>()
    val unreadCount = ThreadMutableLiveData<Int>()
    val recording = ThreadMutableLiveData<Boolean>()
    val speakingUsers = ThreadMutableLiveData<List<MeetingUserStatusModel>>()

    val cameraMicState = ThreadMutableLiveData<Pair<Boolean, Boolean>>()

    val muteAllEnabled = ThreadMutableLiveData<Boolean>()
    val chatEnabled = ThreadMutableLiveData<Boolean>()
    val endMeetingEnabled = ThreadMutableLiveData<Boolean>()
    val bottomPanelState = ThreadMutableLiveData<ScreenUserData>()

    val tabSelection = ThreadMutableLiveData<Pair<Int, Boolean>>()
    val inviting = ThreadMutableLiveData<Boolean>()
    val inviteCode = ThreadMutableLiveData<String>()

    val locked = ThreadMutableLiveData<Boolean>()
    val waitingRoomEnabled = ThreadMutableLiveData<Boolean>()
    val pendingCount = ThreadMutableLiveData<Int>()

    val comments = ThreadMutableLiveData<List<CommentCtoModel>>()
    /**
     * The first element is nullable, so observers must handle a null string.
     */
    val pinnedComment = ThreadMutableLiveData<Pair<String?, Int>>()

    val hostStatus = ThreadMutableLiveData<MeetingUserStatusModel>()
    val selfStatus = ThreadMutableLiveData<MeetingUserStatusModel>()
    val networkWeak = ThreadMutableLiveData<Boolean>()

    val recognizedFaces = ThreadMutableLiveData<List<RecognizeModel>>()
    val faceRecognitionEnabled = ThreadMutableLiveData<Boolean>()

}
