/*
 * Backs the meeting's shared-file panel: it holds the LiveData fields the UI observes for the
 * list, dialogs, toasts and pending shares, and sends MeetingRequests to list, upload, share, stop
 * and delete files. Server replies and meeting events are passed to UploadFileDataHelper, and its
 * change listener writes the merged list into fileListData. A click goes through
 * onShareFileClicked, which reads MeetingState's share state and then calls shareFile or sets a
 * dialog or toast field instead. The init block registers the meeting event handler and the bus
 * subscriber, and onCleared unregisters the bus subscriber.
 */
package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.miratra.StringUtils
import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.EventBusHelper
import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry as MeetingCommonHelper
import com.galvonex.meeting.common.request.CommonRequestCallback
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.control.MeetingEventAdapter
import com.zennoria.meeting.app.helper.LocalDeviceHelper
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.request.RequestCallback
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingState
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster

/**
 * 文件分享子模块的ViewModel类
 */
class ShareFileListViewModel(application: Application) : ChildMeetingViewModel(application) {

    /**
     * 分享文件列表数据
     */
    val fileListData = ThreadMutableLiveData<List<ShareFileCtoModel>>()

    /**
     * 刷新标志
     */
    val refreshFlag = ThreadMutableLiveData<Boolean>()

    /**
     * 删除文件对话框数据
     */
    val shareFileData = ThreadMutableLiveData<ShareFileCtoModel>()

    /**
     * 停止分享文件对话框数据
     */
    val stopShareDialogData = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()

    /**
     * 本人正在分享其他文件时被点击的文件
     */
    val shareFileWithoutConfirm = ThreadMutableLiveData<ShareFileCtoModel>()

    /**
     * Toast数据的LiveData
     */
    val toastData = ThreadMutableLiveData<String>()

    /**
     * 主持人模式下本地设备未连接时待分享的文件
     */
    val pendingShareFile = ThreadMutableLiveData<ShareFileCtoModel>()

    /**
     * Passed to the launcher in openFileSelector and checked in onActivityResult; a result with
     * any other code is not handled here.
     */
    private val uploadRequestCode = 1008

    /**
     * Lazy, so the listener is attached on first use; inside this class, fileListData is written
     * only by this listener, with the helper's merged list.
     */
    private val uploadFileDataHelper by lazy {
        UploadFileDataHelper().apply {
            setChangeListener(object : ShareFileListCallback {
                override fun onFilesLoaded(list: MutableList<ShareFileCtoModel>) {
                    fileListData.value = list
                }
            })
        }
    }

    /**
     * 总事件监听回调
     */
    private val meetingStatusEventHandler by lazy {
        // Built lazily from roomId and forced in init through addEventHandler.
        object : MeetingEventAdapter(roomId) {
            override fun onConvertFile(roomId: String?, meetingId: String?, status: Boolean, msg: String?) {
                super.onConvertFile(roomId, meetingId, status, msg)
                // A conversion result fetches the whole list again rather than patching one entry.
                refreshFileList()
            }

            override fun onShareFileDeleted(meetingId: String?, userId: String?, bizId: String?, profileId: String?) {
                super.onShareFileDeleted(meetingId, userId, bizId, profileId)
                // A deletion event with a null bizId leaves the local list unchanged.
                if (bizId != null) {
                    // 本地的删除
                    uploadFileDataHelper.delete(bizId)
                }
            }
        }
    }

    /**
     * Registered with the bus in init and unregistered in onCleared; it must be declared above the
     * init block, because initializers run in textual order and it would otherwise still be null
     * when registered.
     */
    private val shareEventSubscriber = ShareEventSubscriber()

    /**
     * 刷新文件列表
     */
    fun refreshFileList() {
        MeetingRequests.getShareFiles(roomId, object : MeetingResponseCallback<ShareFileListCtoModel>() {
            override fun onSuccess(shareFileListCtoModel: ShareFileListCtoModel?) {
                super.onSuccess(shareFileListCtoModel)
                // A null response or a null list keeps the current list; only a non-null list
                // replaces every bucket in the helper.
                shareFileListCtoModel?.list?.let {
                    uploadFileDataHelper.replaceAll(it)
                }
            }
        })
    }

    /**
     * 打开文件选择器
     */
    fun openFileSelector(activity: Activity) {
        // If the launcher is null, no selector opens and no result will arrive.
        MeetingCommonHelper.getInstance().launcher?.run {
            launch(
                activity,
                DeviceUtils.getStringById(R.string.meeting_share_select_file_title),
                uploadRequestCode
            )
        }
    }

    /**
     * 分享文件到设备
     */
    fun shareToDevice(shareFileCtoModel: ShareFileCtoModel) {
        // Sharing starts only after the device rejoins; ShareStartCallback acts only when the link
        // succeeds, and a null deviceHelper does nothing.
        MeetingLifeCycleHelper.getInstance().deviceHelper?.run {
            rejoinMeeting(ShareStartCallback(shareFileCtoModel))
        }
    }

    /**
     * 列表选项中的文件被点击
     */
    fun onShareFileClicked(shareFileCtoModel: ShareFileCtoModel) {
        // Only files whose isSuccess() is true can be shared; any other click is dropped without
        // feedback.
        if (!shareFileCtoModel.isSuccess()) {
            return
        }
        val shareState = MeetingState.getInstance().shareState
        // Same file as the current share: another user's share gives a toast, while your own falls
        // through and calls shareFile again. Different file: an active share of yours sets
        // shareFileWithoutConfirm, another user's gives a toast, and no active share goes on to
        // the device check.
        if (shareState.shareId == shareFileCtoModel.id) {
            if (!StringUtils.isCurrentUser(shareState.ownerUserId)) {
                // Toast提示正在共享
                toastLiveData.run {
                    value = DeviceUtils.getFormattedString(
                        R.string.meeting_file_format_toast_share,
                        shareState.statusText
                    )
                }
                return
            }
            // 本人正在分享该文件，直接分享
        } else {
            if (shareState.isActive()) {
                // 其他文件在分享屏幕
                if (StringUtils.isCurrentUser(shareState.ownerUserId)) {
                    // 自己的设备
                    shareFileWithoutConfirm.value = shareFileCtoModel
                    return
                } else {
                    // 非自己的设备
                    // Toast提示正在共享
                    toastData.run {
                        value = DeviceUtils.getFormattedString(
                            R.string.meeting_file_share_dialog_no_tip,
                            shareState.statusText
                        )
                    }
                    return
                }
            }
            // 判断是否重连中
            val localDeviceHelper = MeetingLifeCycleHelper.getInstance().deviceHelper
            // In host mode with the local device disconnected: a recent link shows a wait toast,
            // otherwise the file is parked in pendingShareFile; either way nothing is shared yet.
            if (localDeviceHelper != null && meetingModel.isHostMode() && !localDeviceHelper.isConnected) {
                if (localDeviceHelper.isLinkedRecently) {
                    toastLiveData.value = DeviceUtils.getStringById(R.string.meeting_toast_wait_for_host)
                } else {
                    pendingShareFile.value = shareFileCtoModel
                }
                return
            }
        }
        // Reached only when you already own the share of this file, or when no share is active and
        // the device check passed.
        return shareFile(shareFileCtoModel)
    }

    /**
     * 直接分享文件
     */
    fun shareFile(shareFileCtoModel: ShareFileCtoModel) {
        MeetingRequests.shareFile(roomId, shareFileCtoModel.id, object : CommonRequestCallback() {
            override fun isSilent(e: NetworkException): Boolean {
                return when (e.errorCode) {
                    // These two error codes show the server's message through toastData and report
                    // the error as silent; any other code keeps the default handling.
                    6000003, 6000011 -> {
                        toastData.value = e.errorMessage
                        true
                    }
                    else -> {
                        super.isSilent(e)
                    }
                }
            }

            override fun onSuccess(host: String?) {
                super.onSuccess(host)
                // shareUserId is set to your own id before the event is posted, so subscribers see
                // you as the sharer; then the panel is asked to close.
                shareFileCtoModel.shareUserId = MeetingLifeCycleHelper.getInstance().getMyUserId()
                ShareEventPoster.postShareFile(shareFileCtoModel)
                closeLiveData.value = true
            }
        })
    }

    /**
     * 把当前文件加到共享列表
     */
    fun addFileToShare(shareFileCtoModel: ShareFileCtoModel) {
        // Throws a NullPointerException if fileId is null.
        addSharedFile(shareFileCtoModel.fileId!!, shareFileCtoModel.fileName)
    }

    /**
     * 请求停止分享的对话框
     */
    fun requestStopShareDialog(shareFileCtoModel: ShareFileCtoModel) {
        // 判断是否正在分享当前文件，停止分享当前文件
        val shareState = MeetingState.getInstance().shareState
        // A dialog is emitted only when this file is the current share; for any other file this
        // call does nothing.
        if (shareState.shareId == shareFileCtoModel.id) {
            val title: String =
                if (StringUtils.isCurrentUser(shareState.ownerUserId)) {
                    // 本人的设备
                    DeviceUtils.getStrings(
                        R.string.meeting_dialog_stop_share_format_title,
                        R.string.meeting_share_file
                    )
                } else {
                    // 他人的设备
                    DeviceUtils.getFormattedString(
                        R.string.meeting_dialog_stop_other_share_title,
                        shareState.statusText,
                        DeviceUtils.getStringById(R.string.meeting_share_file)
                    )
                }
            stopShareDialogData.value = Pair(shareFileCtoModel, title)
        }
    }

    /**
     * 停止分享某个文件
     */
    fun stopShareIfCurrent(shareFileCtoModel: ShareFileCtoModel) {
        // 判断是否正在分享当前文件，如果当前分享的文件是该文件，则停止分享当前文件；否则什么都不做
        val shareState = MeetingState.getInstance().shareState
        if (shareState.shareId == shareFileCtoModel.id) {
            // StopShareRequest adds nothing beyond its base callback, so no local state changes
            // here; updates depend on later events.
            MeetingRequests.quitShareFile(roomId, shareFileCtoModel.id, StopShareRequest())
        }
    }

    /**
     * 准备删除文件
     */
    fun requestDeleteConfirm(shareFileCtoModel: ShareFileCtoModel) {
        // 从元数据查状态，不能删，直接return
        if (isFileBeingDeleted(shareFileCtoModel)) {
            return
        }
        // 否则设置删除对话框数据
        shareFileData.value = shareFileCtoModel
    }

    /**
     * 删除文件
     */
    fun deleteFile(shareFileCtoModel: ShareFileCtoModel) {
        // 从元数据查状态，不能删，直接return
        if (isFileBeingDeleted(shareFileCtoModel)) {
            return
        }
        // The local entry is removed only after the server reports success, so a failed request
        // leaves the list as it was.
        MeetingRequests.removeShareFile(roomId, shareFileCtoModel.id, object : MeetingResponseCallback<String>() {
            override fun onSuccess(host: String?) {
                super.onSuccess(host)
                uploadFileDataHelper.delete(shareFileCtoModel.id)
            }

        })
    }

    /**
     * 判断文件是否正在被分享，是的话给个提示
     * @param shareFileCtoModel 文件数据模型
     * @return true: 正在分享，不能删除, false: 没在分享
     */
    private fun isFileBeingDeleted(shareFileCtoModel: ShareFileCtoModel): Boolean {
        // Returns true and shows a toast when MeetingState.isShareUserId accepts this file's id;
        // both requestDeleteConfirm and deleteFile stop on true.
        if (MeetingState.getInstance().isShareUserId(shareFileCtoModel.id)) {
            val message = DeviceUtils.getFormattedString(
                R.string.meeting_file_format_toast_delete,
                MeetingState.getInstance().shareState.statusText
            )
            toastLiveData.setValue(message)
            return true
        }
        return false
    }

    /**
     * 请求添加文件到共享列表
     */
    private fun addSharedFile(fileId: String, fileName: String) {
        MeetingRequests.uploadShareFile(roomId, fileId, fileName, object : MeetingResponseCallback<ShareFileCtoModel>() {
            override fun onSuccess(model: ShareFileCtoModel?) {
                super.onSuccess(model)
                // The returned model goes to updateFile, which files it by status in a local
                // bucket at the head of the list.
                model?.let {
                    uploadFileDataHelper.updateFile(model)
                }
            }
        })
    }

    /**
     * 处理文件选择结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false tells the caller the result was not handled here, either because data is
        // null or because the code or result does not match.
        if (data == null) {
            return false
        }
        if (requestCode != uploadRequestCode || resultCode != Activity.RESULT_OK) {
            return false
        }
        // The extras are read with keys taken from the launcher's meetingId and meetingUrl
        // properties.
        val selectFileId = data.getStringExtra(MeetingCommonHelper.getInstance().launcher.meetingId)
        val selectFileName = data.getStringExtra(MeetingCommonHelper.getInstance().launcher.meetingUrl)
        addSharedFile(selectFileId, selectFileName)
        return true
    }

    override fun onCleared() {
        super.onCleared()
        // 取消注册事件总线
        EventBusHelper.getBus().unregister(shareEventSubscriber)
    }

    init {
        // Forces the lazy handler, so it is created with roomId as it stands at construction.
        addEventHandler(meetingStatusEventHandler)
        // 注册事件
        EventBusHelper.getBus().register(shareEventSubscriber)
    }

    /**
     * 本地设备连接结果的回调
     */
    private class ShareStartCallback(private val shareFileCtoModel: ShareFileCtoModel) : LocalDeviceHelper.LinkCallback {
        /**
         * A failed link does nothing, so the file is neither marked pending nor shared.
         */
        override fun onLinkResult(success: Boolean) {
            // 连接成功后记录待分享的文件
            if (success) {
                // pendingData must be set before handlePendingShare runs so that the pending file
                // id is available to it.
                MeetingState.getInstance().shareState.pendingData = shareFileCtoModel.id
                MeetingLifeCycleHelper.getInstance().handlePendingShare()
            }
        }
    }

    /**
     * 停止分享回调
     */
    class StopShareRequest : RequestCallback() {
        override fun onFinish() {
            super.onFinish()
        }
    }

    private inner class ShareEventSubscriber {
        /**
         * 分享状态改变事件，刷新页面
         */
        @Subscribe
        fun onEvent(event: ShareEventPoster.ShareChangedEvent) {
            // Only the end of a file share triggers a refresh; other share changes are ignored.
            if (event.isFile && !event.isShare) {
                refreshFlag.value = true
            }
        }

        /**
         * 分享文件用户名获取
         */
        @Subscribe
        fun onEvent(event: ShareEventPoster.ShareFileUserNameEvent) {
            // Every user-name event triggers a refresh, whatever file it concerns.
            refreshFlag.value = true
        }
    }
}
