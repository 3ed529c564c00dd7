/*
 * Turns meeting social actions (reminders, re-invites, sharing and relating members to groups)
 * into server requests keyed by the meeting's roomId, and reports the outcomes through LiveData.
 * Short messages go to toastLiveData, while relateResultLiveData, shareGroupLiveData and
 * inviteDialogTypeLiveData carry results for the UI to observe. Relating is a chain:
 * checkRelateGroups asks how many remain, loadRelateGroups pages in at most ten members and sends
 * their ids, and the reply is mapped back to PersonDetail. Re-invited ids pass through
 * addInvitedPersons, which resolves people on an IO thread and delivers them in batches on the
 * main thread.
 */
package com.zennoria.meeting.app.ui.social

import android.annotation.SuppressLint
import android.app.Activity
import com.melvenix.android.util.DeviceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.context.AppContextHolder
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry as MeetingCommonHelper
import com.galvonex.meeting.common.callback.MeetingMemberLoader
import com.galvonex.meeting.common.request.CommonRequestCallback
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.request.RelateGroupCtoModel
import com.zennoria.meeting.app.request.ReInviteCtoModel
import com.zennoria.meeting.app.request.ShareCtoModel
import com.zennoria.meeting.app.request.ShareGroupCtoModel
import com.zennoria.meeting.app.ui.main.MeetingPersonSyncHelper
import com.zennoria.meeting.app.ui.main.MeetingState
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Only successful replies are acted on here; onFailure is overridden only in checkRelateGroups.
 */
class SocialViewModelAdapter(
    private val meetingCtoModel: MeetingCtoModel,
    private val toastLiveData: ThreadMutableLiveData<String>
) {
    companion object

    private val tag = "SocialViewModelAdapter"

    /**
     * Resolved lazily from the MeetingState singleton; only addInvitedPersons reads it, on an IO
     * thread.
     */
    private val meetingPersonSyncHelper: MeetingPersonSyncHelper by lazy {
        MeetingState.getInstance().childState
    }

    val relateResultLiveData: ThreadMutableLiveData<RelateGroupResult> = ThreadMutableLiveData()
    val shareGroupLiveData: ThreadMutableLiveData<ShareGroupCtoModel> = ThreadMutableLiveData()
    val inviteDialogTypeLiveData: ThreadMutableLiveData<InviteDialogType> = ThreadMutableLiveData()

    /**
     * Loads up to size members, then sends their ids to relateGroups and turns the reply into a
     * toast or a RelateGroupResult.
     */
    private fun loadRelateGroups(activity: Activity, size: Int) {
        val helper = MeetingCommonHelper.getInstance()
        helper.memberLoader
            .loadMembersByPage(
                activity,
                size,
                object : MeetingMemberLoader.MemberListCallback {
                    override fun onSuccess(personDetails: MutableList<PersonDetail>) {
                        Logger.d(tag, "onSuccess: ${personDetails.size}")
                        // With nothing loaded no request is sent, so neither the toast nor
                        // relateResultLiveData changes.
                        if (personDetails.isEmpty()) {
                            // 没有查询到PersonDetail，这里直接退出
                            return
                        }
                        // Keyed by id so failed ids in the reply can be mapped back to people; a
                        // repeated id keeps its last PersonDetail and is sent only once.
                        val map: MutableMap<String, PersonDetail> = HashMap()
                        personDetails.forEach {
                            map.put(it.id, it)
                        }
                        MeetingRequests.relateGroups(
                            meetingCtoModel.roomId,
                            map.keys,
                            object : MeetingResponseCallback<RelateGroupCtoModel>() {
                                override fun onSuccess(data: RelateGroupCtoModel) {
                                    super.onSuccess(data)
                                    // A count of zero or less is treated as a total failure: every
                                    // loaded person goes into the error list.
                                    if (data.count <= 0) {
                                        relateResultLiveData.value = RelateGroupResult(
                                            0, personDetails
                                        )
                                        return
                                    }
                                    data.list.let {
                                        // No failed ids means full success, so only a toast with
                                        // the count is shown, e.g. count 7 with an empty list
                                        // toasts 7.
                                        if (it.isNullOrEmpty()) {
                                            toastLiveData.value =
                                                DeviceUtils.getFormattedString(
                                                    R.string.meeting_link_success,
                                                    data.count
                                                )
                                        } else {
                                            val errorList = mutableListOf<PersonDetail>()
                                            it.forEach {
                                                // Reply ids that were not in the request map are
                                                // skipped, so errorList can be shorter than the
                                                // reply list.
                                                map[it]?.let { p ->
                                                    errorList.add(p)
                                                }
                                            }
                                            relateResultLiveData.value =
                                                RelateGroupResult(data.count, errorList)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            )
    }

    /**
     * 通过电话提醒
     */
    fun notifyByPhone() {
        // The toast appears only on success; nothing here handles failure.
        MeetingRequests.voiceNotice(
            meetingCtoModel.roomId,
            object : CommonRequestCallback() {
                override fun onSuccess(data: String) {
                    super.onSuccess(data)
                    toastLiveData.value = DeviceUtils.getStringById(
                        R.string
                            .meeting_toast_phone_tip
                    )
                }
            }
        )
    }


    /**
     * 通过消息提醒
     */
    fun notifyByMessage() {
        MeetingRequests.msgNotice(
            meetingCtoModel.roomId,
            object : CommonRequestCallback() {
                override fun onSuccess(data: String) {
                    super.onSuccess(data)
                    toastLiveData.value = DeviceUtils.getStringById(
                        R.string
                            .meeting_toast_msg_tip
                    )
                }
            }
        )
    }

    /**
     * 需要重拨的人员
     */
    fun reinvite() {
        MeetingRequests.reInviteAll(
            meetingCtoModel.roomId,
            object : MeetingResponseCallback<ReInviteCtoModel>() {
                override fun onSuccess(data: ReInviteCtoModel) {
                    super.onSuccess(data)

                    // Only a non-empty list is forwarded, so an empty reply posts no invite event.
                    data.list.let {
                        if (it.isNotEmpty()) {
                            addInvitedPersons(data.list)
                        }
                    }
                }
            }
        )
    }

    /**
     * 获取分享的群
     */
    fun loadShareGroup() {
        MeetingRequests.shareGroup(
            meetingCtoModel.roomId,
            object : MeetingResponseCallback<ShareGroupCtoModel>() {
                override fun onSuccess(data: ShareGroupCtoModel) {
                    super.onSuccess(data)
                    // The whole reply is posted unchanged for observers to render.
                    shareGroupLiveData.value = data
                }
            }
        )
    }

    /**
     * 复制分享链接
     */
    fun copyShareLink() {
        MeetingRequests.share(
            meetingCtoModel.roomId,
            object : MeetingResponseCallback<ShareCtoModel>() {
                override fun onSuccess(data: ShareCtoModel?) {
                    super.onSuccess(data)
                    // A null reply or null shareUrl skips both the clipboard write and the toast.
                    data?.shareUrl?.let {
                        DeviceUtils.copyToClipboard(AppContextHolder.get(), it)
                        toastLiveData.value =
                            DeviceUtils.getStringById(R.string.meeting_toast_copy_link_success)
                    }
                }
            }
        )
    }

    /**
     * Asks the server how many members remain to be related and starts loadRelateGroups with a
     * page size derived from that count.
     */
    fun checkRelateGroups(activity: Activity) {
        MeetingRequests.getLeftoverGroups(
            meetingCtoModel.roomId,
            object : MeetingResponseCallback<RelateGroupCtoModel>() {
                // Returns true for every error, and onFailure below handles the fallback.
                override fun isSilent(e: NetworkException): Boolean {
                    return true
                }

                override fun onFailure(exception: NetworkException) {
                    super.onFailure(exception)
                    // When the count cannot be fetched, a full page of 10 is tried anyway.
                    loadRelateGroups(activity, 10)
                }

                override fun onSuccess(data: RelateGroupCtoModel) {
                    super.onSuccess(data)
                    // Zero or fewer remaining shows the "all related" toast and loads nothing.
                    if (data.count <= 0) {
                        toastLiveData.value = DeviceUtils.getStringById(
                            R.string
                                .meeting_toast_relate_over
                        )
                    } else {
                        // Page size is capped at 10: a count of 25 loads 10 members and a count of
                        // 4 loads 4.
                        data.count.coerceAtMost(10).let {
                            loadRelateGroups(activity, it)
                        }
                    }
                }
            }
        )
    }

    /**
     * Resolves each invitee id to a MeetingUserStatusModel and posts them as local invite events,
     * all stamped with one start time.
     */
    @SuppressLint("CheckResult")
    fun addInvitedPersons(inviteeIds: MutableList<String>) {
        // Captured once before work starts, so every batch from this call carries the same time.
        val currentTime = System.currentTimeMillis()

        Observable.create<MutableList<MeetingUserStatusModel>>(object : ObservableOnSubscribe<MutableList<MeetingUserStatusModel>> {
            override fun subscribe(emitter: ObservableEmitter<MutableList<MeetingUserStatusModel>>) {
                val thread = Thread.currentThread()
                Logger.d(tag, "justAddInvited observable ${thread.name}")
                val list = mutableListOf<MeetingUserStatusModel>()
                // Makes sure only the first batch is cut at 30; later people build up until the
                // end.
                var maxOnceEmit = false
                inviteeIds.forEach { uid ->
                    val person = meetingPersonSyncHelper.getPersonDetail(uid)
                    // Ids with no known PersonDetail are dropped and do not count toward the 30.
                    person?.let {
                        MeetingUserStatusModel.generate(uid, person).run {
                            list.add(this)
                            // 首批凑满 30 人时先发送一次，其余在最后一起发送
                            if (list.size == 30 && !maxOnceEmit) {
                                // A copy is emitted because the list is cleared and reused right
                                // after.
                                emitter.onNext(ArrayList(list))
                                maxOnceEmit = true
                                list.clear()
                            }
                        }
                    }
                }
                // Example: 75 resolvable ids emit 30 first and then 45 here; 20 ids emit a single
                // batch of 20; none emits nothing.
                if (list.isNotEmpty()) {
                    emitter.onNext(ArrayList(list))
                }
                // Completes even when nothing was emitted, so the consumer may never be called.
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InviteConsumer(currentTime))
    }

    /**
     * A live meeting always gets LIVE, whatever isOnline is; otherwise isOnline picks between the
     * online and offline types.
     */
    fun updateInviteDialogType(isOnline: Boolean = true) {
        if (meetingCtoModel.isLiveMeeting) {
            inviteDialogTypeLiveData.value = InviteDialogType.LIVE
        } else {
            inviteDialogTypeLiveData.value = if (isOnline) {
                InviteDialogType.NO_LIVE_ONLINE
            } else {
                InviteDialogType.NO_LIVE_OFFLINE
            }
        }
    }

    /**
     * Runs on the main thread by the observeOn above and forwards each batch with the start time
     * of the call that created it.
     */
    private class InviteConsumer(private val startTime: Long) :
        Consumer<List<MeetingUserStatusModel>> {

        override fun accept(list: List<MeetingUserStatusModel>) {
            val thread = Thread.currentThread()
            Logger.d("SocialViewModelAdapter", "justAddInvited subscribe ${thread.name} and size is ${list.size}")
            ShareEventPoster.postLocalInviteWithTime(list, startTime)
        }

    }

    /**
     * Lets a holder hand out its adapter; SingleTipDialogFragment fetches one through a method of
     * this name.
     */
    interface Factory {
        fun getSocialViewModelAdapter(): SocialViewModelAdapter
    }

    /**
     * Chosen only by updateInviteDialogType from isLiveMeeting and the online flag.
     */
    enum class InviteDialogType {
        LIVE,
        NO_LIVE_ONLINE,
        NO_LIVE_OFFLINE
    }
}
