/*
 * Carries out the attendee actions of a meeting screen, mostly by sending one room request through
 * MeetingRequests per method. Methods that target a user branch on StringUtils.isCurrentUser: the
 * current user's camera, mike or linked mike is handled through the local device helper or
 * closeConMike, and other users are muted or kicked remotely. Request callbacks reset shared
 * MeetingState parts and post ShareEventPoster events. Results reach the UI through three live
 * data: stopShareTitle and userStatusLiveData feed the dialogs bound by AttendeeActionBinder, and
 * toastLiveData carries toast texts. The room id comes from meetingCtoModel in some methods and
 * from MeetingLifeCycleHelper in others.
 */
package com.zennoria.meeting.app.ui.attendee.action

import android.app.Activity
import com.miratra.StringUtils
import com.melvenix.android.util.DeviceUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.CommonRequestCallback
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.LocalDeviceHelper
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.request.RequestCallback
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity

/**
 * listener is nullable, and kickUser skips the kicked notification while it is null.
 */
class AttendeeActionViewModel(
    private val meetingCtoModel: MeetingCtoModel,
    private val toastLiveData: ThreadMutableLiveData<String>,
    private var listener: UserKickListener?
) {

    /**
     * Fetched once, when the view model is constructed; every later device call goes through this
     * same reference.
     */
    private val localDeviceHelper: LocalDeviceHelper =
        MeetingLifeCycleHelper.getInstance().deviceHelper

    /**
     * Only updateStopShareTitle writes this, and each write opens the stop-share dialog.
     */
    val stopShareTitle = ThreadMutableLiveData<String?>()

    //用户状态
    val userStatusLiveData = ThreadMutableLiveData<MeetingUserStatusModel?>()

    /**
     * The host allows a member onto the mike (the attendee actions' "allow con mike").
     */
    fun requestHostTransfer(userId: String) {
        // Passes a plain CommonRequestCallback, so no local state changes after the request.
        MeetingRequests.inviteConMike(roomId, userId, CommonRequestCallback())
    }

    /**
     * Read from meetingCtoModel on each access, never stored.
     */
    val roomId: String
        get() = meetingCtoModel.roomId

    /**
     * 断开连麦
     *
     * @param userId
     */
    fun disconnectUser(userId: String) {
        // The current user ends their own link with closeConMike, and the local reset happens on
        // success; any other user is kicked off the mike with no local follow-up.
        if (StringUtils.isCurrentUser(userId)) {
            MeetingRequests.closeConMike(roomId, object : RequestCallback() {
                override fun onStateApplied() {
                    // super runs before the local reset, as in every onStateApplied override here.
                    super.onStateApplied()
                    //主动断开连麦,重置连麦状态
                    localDeviceHelper.resetAll()
                    // The close-mike event is posted only after the local device flags are reset.
                    ShareEventPoster.postCloseConMike()
                }
            })
        } else {
            MeetingRequests.kickConMike(roomId, userId, RequestCallback())
        }
    }

    fun closeUserCamera(userId: String) {
        // The current user's camera is closed locally and then devices are refreshed; any other
        // user's camera goes through muteUserActionTwo.
        if (StringUtils.isCurrentUser(userId)) {
            localDeviceHelper.closeCamera()
            MeetingLifeCycleHelper.getInstance().refreshDevice()
        } else {
            MeetingRequests.muteUserActionTwo(roomId, userId, CommonRequestCallback())
        }
    }

    fun closeUserMic(userId: String) {
        // Same split as closeUserCamera, with muteUserActionOne for another user's mike.
        if (StringUtils.isCurrentUser(userId)) {
            localDeviceHelper.closeMike()
            MeetingLifeCycleHelper.getInstance().refreshDevice()
        } else {
            MeetingRequests.muteUserActionOne(roomId, userId, CommonRequestCallback())
        }
    }

    /**
     * 开启/关闭麦
     *
     * @param userId
     */
    fun setUserMicState(userId: String, isOpen: Boolean) {
        // isOpen is passed straight through for any user, the current one included, and nothing
        // changes on the local device helper.
        MeetingRequests.muteUser(roomId, isOpen, userId, CommonRequestCallback())
    }

    fun refreshUserStatus() {
        val me = Me.get()
        // The device flags become 1 or 0 and the connection stays a boolean; for example, camera
        // open and mike closed gives 1 and 0.
        val userStatusModel: MeetingUserStatusModel = MeetingUserStatusModel.generate(
            me, if (localDeviceHelper.isCameraOpened) 1 else 0,
            if (localDeviceHelper.isMikeOpen) 1 else 0, localDeviceHelper.isConnected
        )
        // Posting this opens the disconnect dialog for the current user.
        userStatusLiveData.value = userStatusModel
    }

    /**
     * The status text shows only for a linked guest in host mode; a click ends the own linked mike.
     */
    fun onConnectStatusClick() {
        // Does nothing while not connected, so a stray click sends no request.
        if (localDeviceHelper.isConnected) {
            disconnectUser(Me.get().userId)
        }
    }

    /**
     * Ends the own linked mike.
     */
    fun disconnect() {
        // Unlike onConnectStatusClick, this sends the close request without checking isConnected.
        disconnectUser(Me.get().userId)
    }

    /**
     * Once the shared screen is gone, the own status is posted again so the tiles redraw camera and mike.
     */
    fun onShareScreenRelease() {
        MeetingLifeCycleHelper.getInstance().onDeviceChanged()
    }

    fun updateStopShareTitle() {
        // Returns without posting if there is no meeting state or nothing is active, so no dialog
        // opens.
        val meetingState = MeetingShowingInstance.getInstance() ?: return
        if (meetingState.isAnyActive) {
            val title: String?
            if (meetingState.isSelfSharing) {
                title = DeviceUtils.getStrings(
                    R2.string.meeting_dialog_stop_share_format_title,
                    *intArrayOf(R2.string.meeting_share_file)
                )
            } else {
                // Another user's share is named as a file share if the share state is active, and
                // as a screen share otherwise.
                val action =
                    DeviceUtils.getStringById(if (meetingState.isShareActive) R2.string.meeting_share_file else R2.string.meeting_share_screen)
                // The owner comes from shareState for a file and from conMikeState for a screen;
                // `!!` throws if that id is null.
                val ownerUserId =
                    (if (meetingState.isShareActive) meetingState.shareState.ownerUserId
                    else meetingState.conMikeState.userId)!!
                //通过其它人共享ID获取共享人
                val cache = meetingState.childState.getPersonDetail(ownerUserId)
                // With no cached detail the title names only the action; with one it names the
                // person too. For example, a cached person's screen share gives the other-share
                // title with their name and the screen string.
                if (cache == null) {
                    title = DeviceUtils.getFormattedString(
                        R2.string.meeting_dialog_stop_share_format_title,
                        action
                    )
                } else {
                    title = DeviceUtils.getFormattedString(
                        R2.string.meeting_dialog_stop_other_share_title,
                        cache.name, action
                    )
                }
            }
            stopShareTitle.value = title
        }
    }

    /**
     * 停止共享
     */
    fun stopShare() {
        // 停止文件共享
        val fileBean = MeetingShowingInstance.getInstance().shareState
        // The file share is checked first and returns, so when both are active one call stops only
        // the file share.
        if (fileBean.isActive) {
            stopFileShare()
            return
        }
        val screenBean = MeetingShowingInstance.getInstance().conMikeState
        if (screenBean.isActive) { // 停止屏幕共享
            stopScreenShare()
        }
    }

    private fun stopFileShare() {
        val helper = MeetingLifeCycleHelper.getInstance()
        // The shareId is read from the current state when the request is sent.
        MeetingRequests.quitShareFile(
            helper.roomId, MeetingShowingInstance.getInstance().shareState.shareId,
            StopFileShareCallback()
        )
    }

    private fun stopScreenShare() {
        val helper = MeetingLifeCycleHelper.getInstance()
        MeetingRequests.quitShareScreen(helper.roomId, StopScreenShareCallback())
    }


    /**
     * 移交主持人
     *
     * @param activity
     */
    fun transferHost(activity: Activity?) {
        val meetingState: MeetingShowingInstance = MeetingShowingInstance.getInstance()
        // With one column or fewer only a toast is posted; otherwise `activity!!` throws if
        // activity is null.
        if (meetingState.columnCount <= 1) {
            toastLiveData.value =
                DeviceUtils.getStringById(R2.string.meeting_toast_can_not_transfer)
        } else {
            TransferHostActivity.start(activity!!, false)
        }
    }

    /**
     * 发布用户状态
     *
     * @param status
     */
    fun postUserStatus(status: MeetingUserStatusModel) {
        // Same effect as refreshUserStatus, but with a model the caller supplies, usually another
        // attendee's.
        userStatusLiveData.value = status
    }

    /**
     * 切换主画面
     *
     * @param meetingUserStatusModel
     */
    fun revokeMike(meetingUserStatusModel: MeetingUserStatusModel) {
        val meetingLifeCycleHelper = MeetingLifeCycleHelper.getInstance()
        // On success, RevokeMikeCallback closes that user's devices by uid and then announces the
        // new main screen.
        MeetingRequests.switchMainScreen(
            meetingLifeCycleHelper.roomId,
            meetingUserStatusModel.userId,
            RevokeMikeCallback(meetingUserStatusModel)
        )
    }

    /**
     * 踢出用户
     *
     * @param userStatus
     */
    fun kickUser(userStatus: MeetingUserStatusModel) {
        // The listener is notified before the toast is posted, and only after the kick is applied.
        MeetingRequests.kick(meetingCtoModel.roomId, userStatus.userId,
            object : RequestCallback() {
                override fun onStateApplied() {
                    super.onStateApplied()
                    listener?.onUserKicked(userStatus)
                    toastLiveData.value = DeviceUtils.getFormattedString(
                        R2.string.meeting_toast_user_be_kicked,
                        userStatus.personName
                    );
                }
            })
    }

    interface ViewModelProvider2 {
        fun getViewModel2(): AttendeeActionViewModel
    }

    /**
     * Told about each kick that succeeds through kickUser.
     */
    interface UserKickListener {

        fun onUserKicked(userStatusModel: MeetingUserStatusModel)
    }

    /**
     * 取消申请连麦
     *
     * @param userStatus
     */
    fun cancelApplyMike(userStatus: MeetingUserStatusModel) {
        // On success, CancelApplyMikeCallback posts a clone of the model with apply-mike set
        // false.
        MeetingRequests.agreeApplyMike(
            roomId, userStatus.userId,
            CancelApplyMikeCallback(userStatus)
        )
    }

    /**
     * 拒绝申请连麦
     *
     * @param userStatus
     */
    fun rejectApplyMike(userStatus: MeetingUserStatusModel) {
        MeetingRequests.disagreeApplyMike(
            roomId, userStatus.userId, RejectApplyMikeCallback(
                userStatus
            )
        )
    }

    private class StopFileShareCallback : RequestCallback() {
        override fun onStateApplied() {
            super.onStateApplied()
            // The state is reset before the event is posted; the true argument marks a file share,
            // and the screen callback passes false.
            MeetingShowingInstance.getInstance().shareState.reset()
            ShareEventPoster.postQuitShare(true)
        }
    }

    private class StopScreenShareCallback : RequestCallback() {
        override fun onStateApplied() {
            super.onStateApplied()
            MeetingShowingInstance.getInstance().conMikeState.reset()
            ShareEventPoster.postQuitShare(false)
        }
    }

    private class RevokeMikeCallback(private val meetingUserStatusModel: MeetingUserStatusModel) :
        RequestCallback() {
        override fun onStateApplied() {
            super.onStateApplied()
            MeetingLifeCycleHelper.getInstance().closeUserDevice(meetingUserStatusModel.uid)
            ShareEventPoster.postLiveMainChanged(
                meetingUserStatusModel.userId, meetingUserStatusModel.uid,
                meetingUserStatusModel.getCameraStatus()
            )
        }
    }

    private class CancelApplyMikeCallback(private val meetingUserStatusModel: MeetingUserStatusModel) :
        CommonRequestCallback() {
        override fun onSuccess(s: String?) {
            // The event carries the clone with apply-mike cleared, not the model passed in.
            val model: MeetingUserStatusModel = meetingUserStatusModel.clone()
            model.setApplyMike(false)
            ShareEventPoster.postApplyAgreed(model)
        }
    }

    private class RejectApplyMikeCallback(private val meetingUserStatusModel: MeetingUserStatusModel) :
        CommonRequestCallback() {
        override fun onSuccess(s: String?) {
            super.onSuccess(s)
            // As in CancelApplyMikeCallback, a cleared clone is posted, here as rejected.
            val clone: MeetingUserStatusModel = meetingUserStatusModel.clone()
            clone.setApplyMike(false)
            ShareEventPoster.postApplyRejected(clone)
        }
    }
}
