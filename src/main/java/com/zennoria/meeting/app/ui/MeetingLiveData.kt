package com.zennoria.meeting.app.ui

import androidx.core.util.Pair
import com.galvonex.livedata.FilterLiveData
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingMemberManager
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.common.DialogParams
import com.zennoria.meeting.app.ui.common.MeetingStartEvent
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
     * It is the share mode that MeetingActivity reads (8 hands over and quits, 7 ends the meeting).
     */
    val hostOutCode get() = shareModeData
    val startEventData = ThreadMutableLiveData<MeetingStartEvent>()
    val subtitleSwitchData = ThreadMutableLiveData<Boolean>()
    val isHostData = ThreadMutableLiveData<Boolean>()
    val shareModeData = ThreadMutableLiveData<Int>()
    val debugData = ThreadMutableLiveData<Boolean>()
    val speakerStatusData = ThreadMutableLiveData<Int>()

    val liveModeData = ThreadMutableLiveData<Int>()
    val volumeMapData = ThreadMutableLiveData<VolumeMap>()
    val videoStatsData = ThreadMutableLiveData<Map<String, MeetingUserInfo>>()
    val errorData = ThreadMutableLiveData<String>()
    val screenSharerName = FilterLiveData<String>()
    val loadingData = ThreadMutableLiveData<Boolean>()
    val createLoadingData = FilterLiveData<Boolean>()
    val titleData = FilterLiveData<String>()
    private val description = FilterLiveData<String>()
    val recordTimeData = FilterLiveData<String>()
    val dialogData = FilterLiveData<DialogParams>()
    val hostModeData = ThreadMutableLiveData<Boolean>()
    val shareSelectionData = ThreadMutableLiveData<ShareSelection>()
    val mikeStatusData = ThreadMutableLiveData<Int>()
    val sizeRange = FilterLiveData<Pair<Int, Int>>()
    val toastData = ThreadMutableLiveData<String>()
    val videoMembersData = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val applyListData = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val groupedMembersData =
            ThreadMutableLiveData<MeetingMemberManager.GroupedMembers>()
    val myVolumeData = ThreadMutableLiveData<Int>()
    val refreshData = ThreadMutableLiveData<Boolean>()
    val conMikeMembersData = ThreadMutableLiveData<List<MeetingUserStatusModel>>()

    val cameraMicState = ThreadMutableLiveData<Pair<Boolean, Boolean>>()

    val connectedData = ThreadMutableLiveData<Boolean>()
    val controlShowData = ThreadMutableLiveData<Boolean>()
    val finishData = ThreadMutableLiveData<Boolean>()
    val screenUserData = ThreadMutableLiveData<ScreenUserData>()

    val viewHeightData = ThreadMutableLiveData<Pair<Int, Boolean>>()
    val cameraStatusData = ThreadMutableLiveData<Boolean>()
    val hostNameData = ThreadMutableLiveData<String>()

    val callAcceptedData = ThreadMutableLiveData<Boolean>()
    val askControlShowData = ThreadMutableLiveData<Boolean>()
    val callingStatusData = ThreadMutableLiveData<Int>()

    val commentsData = ThreadMutableLiveData<List<CommentCtoModel>>()
    /**
     * The first element is nullable, so observers must handle a null string.
     */
    val videoOrientationData = ThreadMutableLiveData<Pair<String?, Int>>()

    val shareLeftData = ThreadMutableLiveData<MeetingUserStatusModel>()
    val phonePersonData = ThreadMutableLiveData<MeetingUserStatusModel>()
    val applyUnreadData = ThreadMutableLiveData<Boolean>()

    val recognizeData = ThreadMutableLiveData<List<RecognizeModel>>()
    val micData = ThreadMutableLiveData<Boolean>()

    /** Comment mute of a live meeting: 2 this user is muted, 1 everyone is, else none. */
    val muteStatusData = ThreadMutableLiveData<Int>()

    /**
     * The mode-changed observers recompute their state from the view model, so they follow the host-mode field.
     */
    val modeChangedData: ThreadMutableLiveData<Boolean>
        get() = hostModeData

    /**
     * 2 means the user may apply to speak, 3 means an apply is pending and can be cancelled, 0 means neither.
     */
    val applyStateData = ThreadMutableLiveData<Int>()

    /**
     * True while unread applies wait, which shows the point on the attendee button.
     */
    val userPointData = ThreadMutableLiveData<Boolean>()

    /**
     * Whether the video tiles show the member names; unset keeps the adapter's default.
     */
    val namesEnabledData = ThreadMutableLiveData<Boolean>()

    /**
     * The latest con-mike status of one member, as the server reported it.
     */
    val userStatusChangeData = ThreadMutableLiveData<MeetingUserStatusModel>()

    /**
     * A playback volume (0-100) chosen for one remote user: the uid first, the volume second.
     */
    val speakerVolumeLiveData = ThreadMutableLiveData<Pair<String, Int>>()

}
