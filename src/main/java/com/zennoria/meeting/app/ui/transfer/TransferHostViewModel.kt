/*
 * Loads the on-mike users and the first page of joined users together. It records their person
 * details and builds a model for the current host. The helper resets from these, and its page
 * callback writes each merged list into attendeePageLiveData. loadMoreAttendees pages on from the
 * helper's cursor. transferHost and changeHost both send giveHost, with different follow-up
 * actions on success.
 */
package com.zennoria.meeting.app.ui.transfer

import android.annotation.SuppressLint
import android.app.Application
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.request.CommonRequestCallback
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.request.RequestCallback
import com.zennoria.meeting.app.ui.attendee.AttendeeDataHelper.AttendeeListCallback
import com.zennoria.meeting.app.ui.attendee.AttendeeListState
import com.zennoria.meeting.app.ui.child.ChildMeetingPersonViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class TransferHostViewModel(application: Application) : ChildMeetingPersonViewModel(application) {

    private val tag = "TransferHostViewModel"

    /**
     * Written only from the helper's pageCallback, and from the load-more error path, which posts
     * the same value again.
     */
    private val attendeePageLiveData = ThreadMutableLiveData<AttendeeListState>()

    /**
     * Page size 30 matches the 30 requested in both loadInitialAttendees and loadMoreAttendees.
     */
    private val transferDataHelper by lazy {
        TransferDataHelper(meetingModel, 30).apply {
            pageCallback = object : AttendeeListCallback {
                override fun onPageData(attendeePageData: AttendeeListState) {
                    attendeePageLiveData.value = attendeePageData
                    Logger.d(tag, "transfer:${attendeePageData.users.size} ")
                }
            }
        }
    }

    fun getAttendeePageLiveData() = attendeePageLiveData

    @SuppressLint("CheckResult")
    fun loadInitialAttendees() {
        // zip pairs the first result of each request. If either request fails, the error consumer
        // only logs, and no reset takes place.
        Observable.zip(
            MeetingRequests.observeMikeUsersStatus(roomId),
            MeetingRequests.observeJoinUsersFromStart(roomId, 30),
            BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, String> { conMikeListModel, onlineListModel ->
                meetingPersonSyncHelper.insertPersonDetails(conMikeListModel.list, true)
                meetingPersonSyncHelper.insertPersonDetails(onlineListModel.list, false)
                // The host model goes to resetModels so that the host is left out of the list.
                val hostDetail: PersonDetail = meetingPersonSyncHelper.personSyncHelper
                    .getPersonDetail(MeetingLifeCycleHelper.getInstance().hostUserId)
                val model = MeetingUserStatusModel.generate(MeetingLifeCycleHelper.getInstance().hostUserId, hostDetail)
                // Both lists are handed over to the helper, which removes repeats from them in
                // place.
                transferDataHelper.resetModels(conMikeListModel.list, onlineListModel.list, model)
                ""
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpConsumer, Consumer<Throwable> { throwable ->
                Logger.d(tag, "load attendees failed: ${throwable.message}")
            })
    }

    fun loadMoreAttendees() {
        // Nothing is requested unless the last page counted as full and a cursor exists.
        if (transferDataHelper.isHasFullPage()) {
            transferDataHelper.cursor?.let { pagingCursor ->
                MeetingRequests.observeJoinUsers(roomId, pagingCursor.lastId, pagingCursor.lastJoinTime, 30)
                    .subscribe(Consumer<MeetingUserStatusListModel> { listModel ->
                        meetingPersonSyncHelper.insert(listModel.list)
                        // Person details are stored first, then the page is merged. Users already
                        // shown are dropped by the helper.
                        transferDataHelper.appendModels(listModel.list)
                    }, Consumer<Throwable> { throwable ->
                        Logger.d(tag, "load more attendees failed: ${throwable.message}")
                        // The unchanged list is posted again so the screen stops its spinner.
                        attendeePageLiveData.value?.let { attendeePageLiveData.value = it }
                    })
            }
        }
    }

    fun transferHost(userId: String, userName: String) {
        // On success, onHostChangedByMe receives the chosen user's id and name.
        MeetingRequests.giveHost(roomId, userId, HostTransferCallback(userId, userName))
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the helper after the base class has cleared.
        transferDataHelper.release()
    }

    fun changeHost(newHostId: String) {
        val roomId = MeetingLifeCycleHelper.getInstance().roomId
        // Uses the lifecycle helper's room id. On success, this user's meeting session is finished
        // and destroyed with the kicked flag set.
        MeetingRequests.giveHost(roomId, newHostId, TransferResultCallback())
    }

    private class TransferResultCallback : RequestCallback() {
        override fun onStateApplied() {
            super.onStateApplied()
            MeetingLifeCycleHelper.getInstance().onTransferFinished()
            MeetingLifeCycleHelper.getInstance()
                .setKickedFlag(true)
                .destroy()
        }
    }

    private class HostTransferCallback(
        private val userId: String,
        private val userName: String
    ) : RequestCallback() {
        override fun onStateApplied() {
            super.onStateApplied()
            MeetingLifeCycleHelper.getInstance().onHostChangedByMe(userId, userName)
        }
    }

    /**
     * Throws away the empty string that the zip function returns.
     */
    private object NoOpConsumer : Consumer<String> {
        override fun accept(t: String?) {}
    }
}
