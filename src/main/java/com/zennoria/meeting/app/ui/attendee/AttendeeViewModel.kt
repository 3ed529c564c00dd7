/*
 * Backs the meeting attendee screen, keeping an online list and an offline list that are each
 * paged by a helper, which pushes every finished page into its own LiveData. refreshMeetingLists
 * rebuilds the online list from three zipped requests, and loadMoreOnline and the offline loaders
 * then extend the lists from the helpers' cursors. Meeting events for this room and Otto bus
 * events update single users or flags in place. Sharing is a round trip: newShareUuid asks for
 * local data, the reply lands in localMainData, and fetchPersonsForShare adds only new people.
 * init registers both listeners, and onCleared releases the online helper and unregisters the bus
 * subscriber.
 */
package com.zennoria.meeting.app.ui.attendee

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.EventBusHelper
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry as MeetingCommonHelper
import com.galvonex.meeting.common.callback.MeetingMemberLoader
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.control.MeetingEventAdapter
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.helper.PageData
import com.zennoria.meeting.app.request.CallMeetingRequestUtils
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.app.ui.attendee.offline.OfflineDataHelper
import com.zennoria.meeting.app.ui.attendee.online.OnlineAttendeePresenter as OnlineDataHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingPersonViewModel
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import java.util.UUID

/**
 * Provides the attendee action and social sub-view-models through the two factory interfaces, each
 * built lazily on first request and reused after that.
 */
class AttendeeViewModel(application: Application) :
    ChildMeetingPersonViewModel(application),
    AttendeeActionViewModel.ViewModelProvider2,
    SocialViewModelAdapter.Factory {

    private val tag = "AttendeeViewModel"

    /**
     * Shares meetingModel and toastLiveData with this view-model, so its messages come out in the
     * same toast stream.
     */
    private val socialViewModel: SocialViewModelAdapter by lazy {
        SocialViewModelAdapter(meetingModel, toastLiveData)
    }
    /**
     * After a kick, the user is taken out of the online list and meetingCount drops by one (12
     * becomes 11). If meetingCount has no value yet, the count is left unset.
     */
    private val attendeeActionViewModel by lazy {
        AttendeeActionViewModel(meetingModel, toastLiveData,
                object : AttendeeActionViewModel.UserKickListener {
                    override fun onUserKicked(meetingUserStatusModel: MeetingUserStatusModel) {
                        onlineDataHelper.removeUser(meetingUserStatusModel)
                        meetingCount.value?.let { meetingCount.setValueIfChanged(it - 1) }
                    }
                })
    }

    /**
     * Scoped to roomId. Although declared lazy, it is built at once, because init passes it to
     * addEventHandler.
     */
    private val eventHandler by lazy {
        object : MeetingEventAdapter(roomId) {
            override fun onUserCancelApply(meetingId: String?, userId: String?, extra: String?) {
                super.onUserCancelApply(meetingId, userId, extra)
                // A cancelled apply only clears that user's apply-mic flag in the online list.
                onlineDataHelper.setUserApplyMike(userId, false)
            }

            override fun onUserConMikeChanged(
                    meetingId: String?,
                    userId: String?,
                    extra: String?,
                    oldConMike: Int,
                    newConMike: Int,
                    oldTrackId: Int,
                    newTrackId: Int
            ) {
                super.onUserConMikeChanged(
                        meetingId,
                        userId,
                        extra,
                        oldConMike,
                        newConMike,
                        oldTrackId,
                        newTrackId
                )
                // Passes the old and new con-mike values along with the old track id, so the
                // helper can update that user's status from its previous state.
                onlineDataHelper.updateUserStatus(userId, oldConMike, newConMike, oldTrackId)
            }
        }
    }

    /**
     * Each of these two LiveData fields receives every page that the matching helper's
     * pageCallback delivers.
     */
    val onlinePageData = ThreadMutableLiveData<AttendeeListState>()
    val offlinePageData = ThreadMutableLiveData<AttendeeListState>()
    val attendeesUpdated = ThreadMutableLiveData<Boolean>()
    val shareChanged = ThreadMutableLiveData<Boolean>()
    /**
     * Mirrors MeetingShowingInstance.columnCount, which the loaders set from the server's online
     * total.
     */
    val meetingCount = ThreadMutableLiveData<Int>()
    val offlineTotal = ThreadMutableLiveData<Int>()
    val localMainData = ThreadMutableLiveData<ShareEventPoster.ResponseLocalMainDataEvent>()


    /**
     * Page size 30 matches the size passed to fetchOnlineUsers and fetchOnlineUsersPage.
     */
    private val onlineDataHelper by lazy {
        OnlineDataHelper(meetingModel, 30).apply {
            pageCallback = object : AttendeeDataHelper.AttendeeListCallback {
                override fun onPageData(attendeePageData: AttendeeListState) {
                    onlinePageData.value = attendeePageData
                    Logger.d(tag, "online:" + attendeePageData.users.size + " ")
                }
            }
        }
    }

    /**
     * Page size 30 matches the size passed to fetchOfflineUsersPage in loadOfflinePage.
     */
    private val offlineDataHelper by lazy {
        OfflineDataHelper(meetingModel, 30).apply {
            pageCallback = object : AttendeeDataHelper.AttendeeListCallback {
                override fun onPageData(attendeePageData: AttendeeListState) {
                    offlinePageData.value = attendeePageData
                    Logger.d(
                            tag,
                            "offline:" + attendeePageData.users.size + " "
                    )
                }
            }
        }
    }

    private val eventSubscriber = EventSubscriber()

    /**
     * Registration happens here, so the bus registration must be undone in onCleared.
     */
    init {
        addEventHandler(eventHandler)
        EventBusHelper.getInstance().register(eventSubscriber)
    }

    /**
     * Holds the id of the latest share request. fetchPersonsForShare acts only on responses
     * carrying this same id, so replies to an older request are ignored.
     */
    private var uuid = ""

    /**
     * Builds parallel lists of ids and status models, then adds the members to the room by id.
     * Only the success path is handled: it flags attendeesUpdated and posts a timed local invite,
     * which EventSubscriber passes on to offlineDataHelper.markLocalInvites.
     */
    private fun updateAttendees(list: List<PersonDetail>) {
        val wbUserIds = mutableListOf<String>()
        val users = mutableListOf<MeetingUserStatusModel>()
        list.forEach { user ->
            wbUserIds.add(user.wbUserId)
            val model = MeetingUserStatusModel.generate(user.wbUserId, user)
            users.add(model)
        }
        CallMeetingRequestUtils.addMembers(meetingModel.roomId, wbUserIds,
                object : MeetingResponseCallback<String>() {
                    override fun onSuccess(data: String) {
                        super.onSuccess(data)
                        attendeesUpdated.value = true
                        ShareEventPoster.postLocalInviteWithTime(
                                users, System.currentTimeMillis()
                        )
                    }
                })
    }

    /**
     * Each call replaces uuid, so any earlier pending request can no longer match a response.
     */
    fun newShareUuid() {
        uuid = UUID.randomUUID().toString()
        ShareEventPoster.postAskLocalMainData(uuid)
    }

    /**
     * A response whose uuid differs from the current one is dropped without any request. Otherwise
     * the ids of its users are loaded as person details.
     */
    fun fetchPersonsForShare(responseLocalMainDataEvent: ShareEventPoster.ResponseLocalMainDataEvent, activity: Activity) {
        if (TextUtils.equals(uuid, responseLocalMainDataEvent.uuid)) {
            val ids = mutableListOf<String>()
            responseLocalMainDataEvent.meetingUserStatusModels.forEach { user ->
                ids.add(user.userId)
            }
            MeetingCommonHelper.getInstance().memberLoader
                    .loadMembersByIds(activity, ids, object : MeetingMemberLoader.MemberListCallback {
                        override fun onSuccess(list: List<PersonDetail>) {
                            // Only persons not already among the ids are added
                            val addList = mutableListOf<PersonDetail>()
                            list.forEach {
                                if (!ids.contains(it.wbUserId)) {
                                    addList.add(it)
                                }
                            }
                            // With ids [a, b] and loaded persons [a, c], only c reaches
                            // updateAttendees. A result made up only of duplicates sends no
                            // request at all.
                            if (addList.isNotEmpty()) {
                                updateAttendees(addList)
                            }
                        }
                    })
        }
    }

    /**
     * Returns the same lazily created instance on every call.
     */
    override fun getViewModel2(): AttendeeActionViewModel {
        return attendeeActionViewModel
    }

    override fun getSocialViewModelAdapter(): SocialViewModelAdapter {
        return socialViewModel
    }

    /**
     * Sends the user's status for this room, and on success the callback below broadcasts a local
     * invite for that user.
     */
    fun sendUserRequest(meetingUserStatusModel: MeetingUserStatusModel) {
        CallMeetingRequestUtils.sendUserStatus(
                roomId, meetingUserStatusModel.userId,
                ShareStatusCallback(meetingUserStatusModel)
        )
    }

    /**
     * Declared as a nested class rather than inner, so it holds only the user model and not this
     * view-model. On success it posts user.clone() instead of the passed instance.
     */
    class ShareStatusCallback(private val user: MeetingUserStatusModel) :
            MeetingResponseCallback<String>() {
        override fun onSuccess(data: String) {
            super.onSuccess(data)
            val event = user.clone()
            ShareEventPoster.postLocalInvite(event)
        }
    }

    /**
     * The toast is shown only on success; a failed request shows nothing here.
     */
    fun muteAll() {
        CallMeetingRequestUtils.muteAll(roomId, object : MeetingResponseCallback<String>() {
            override fun onSuccess(data: String) {
                super.onSuccess(data)
                toastLiveData.value =
                        DeviceUtils.getStringById(R.string.meeting_toast_mute_all)
            }
        })
    }

    /**
     * First publishes the cached column count so the UI has a value at once. The apply list, up to
     * 500 users, is fetched only in host mode; otherwise an empty list model is emitted so the zip
     * still receives three values.
     */
    @SuppressLint("CheckResult")
    fun refreshMeetingLists() {
        meetingCount.setValueIfChanged(MeetingShowingInstance.getInstance().columnCount)
        val localApply = if (meetingModel.isMyHostMode) {
            CallMeetingRequestUtils.fetchAllUsers(roomId, 500)
        } else {
            Observable.just(MeetingUserStatusListModel())
        }
        val localCon = CallMeetingRequestUtils.fetchConMikeUsers(roomId)
        val localOnline = CallMeetingRequestUtils.fetchOnlineUsers(roomId, 30)
        // zip waits for one emission from each of the three sources and passes them in the order
        // con, apply, online. apply runs on whatever thread emits, which is why the thread name is
        // logged.
        Observable.zip(localCon, localApply, localOnline,
                object :
                    Function3<MeetingUserStatusListModel, MeetingUserStatusListModel, MeetingUserStatusListModel, String> {
                    override fun apply(
                            conMikeListModel: MeetingUserStatusListModel,
                            applyMikeListModel: MeetingUserStatusListModel,
                            onlineListModel: MeetingUserStatusListModel
                    ): String {
                        Logger.d("zip", ": " + Thread.currentThread().name)
                        // columnCount is written from the online total before meetingCount reads
                        // it back on the next lines.
                        MeetingShowingInstance.getInstance().columnCount = onlineListModel.total
                        MeetingLifeCycleHelper.getInstance().refreshLinkedUser(conMikeListModel)
                        meetingCount.setValueIfChanged(MeetingShowingInstance.getInstance().columnCount)
                        // Person details from all three lists are stored before the host lookup,
                        // so getPersonDetail can find the host if the host appears in any of them.
                        meetingPersonSyncHelper.insertPersonDetails(conMikeListModel.list, true)
                        meetingPersonSyncHelper.insertPersonDetails(applyMikeListModel.list, true)
                        meetingPersonSyncHelper.insertPersonDetails(onlineListModel.list, false)
                        val host =
                                MeetingUserStatusModel.generate(meetingModel.hostUserId,
                                        meetingPersonSyncHelper.getPersonDetail(meetingModel.hostUserId))
                        // The argument order here is apply, con, online, host, which differs from
                        // the zip order.
                        onlineDataHelper.resetLists(applyMikeListModel.list, conMikeListModel.list, onlineListModel.list, host)
                        return ""
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
            override fun accept(t: String) {

            }
        })
    }

    /**
     * The next page is requested only when isHasFullPage() is true. Otherwise cursor is null and
     * nothing is fetched. The cursor's lastId and lastJoinTime mark where the next page starts.
     */
    fun loadMoreOnline() {
        val cursor =
                if (onlineDataHelper.isHasFullPage()) {
                    onlineDataHelper.cursor
                } else null
        cursor?.let {
            CallMeetingRequestUtils.fetchOnlineUsersPage(roomId, it.lastId, it.lastJoinTime, 30)
                    .subscribe(object : Consumer<MeetingUserStatusListModel> {
                        override fun accept(model: MeetingUserStatusListModel) {
                            // Each page carries a fresh total, so the count is updated on every
                            // load.
                            MeetingShowingInstance.getInstance().columnCount = model.total
                            meetingCount.setValueIfChanged(MeetingShowingInstance.getInstance().columnCount)
                            meetingPersonSyncHelper.insert(model.list)
                            onlineDataHelper.setOnlineList(model.list)
                        }
                    })
        }
    }

    /**
     * Zeroes the total, then loads from an empty PageData instead of the helper's cursor.
     */
    fun restartOfflineLoad() {
        offlineTotal.setValueIfChanged(0)
        loadOfflinePage(PageData())
    }

    /**
     * A null cursor makes this a no-op.
     */
    fun loadNextOffline() {
        val cursor = offlineDataHelper.cursor
        cursor?.let { loadOfflinePage(it) }
    }

    /**
     * Unlike refreshMeetingLists, there is no observeOn, so accept runs on whatever thread the
     * flow emits on.
     */
    @SuppressLint("CheckResult")
    fun loadOfflinePage(pageData: PageData) {
        val offlineFlow = CallMeetingRequestUtils
                .fetchOfflineUsersPage(
                        roomId,
                        pageData.lastId, pageData.lastJoinTime, 30
                )
        offlineFlow.subscribe(object : Consumer<MeetingUserStatusListModel> {

            override fun accept(model: MeetingUserStatusListModel) {
                Logger.d(
                        "askOfflineData",
                        ": " + Thread.currentThread().name
                )
                // Person details are stored before replaceItems hands the page to the helper.
                offlineTotal.setValueIfChanged(model.total)
                meetingPersonSyncHelper.insert(model.list)
                offlineDataHelper.replaceItems(model.list)

            }
        })

    }

    /**
     * Releases only the online helper. The bus subscriber is unregistered so Otto no longer
     * delivers events to this view-model.
     */
    override fun onCleared() {
        super.onCleared()
        onlineDataHelper.release()
        EventBusHelper.getInstance().unregister(eventSubscriber)
    }

    /**
     * Otto picks the handler by parameter type. Declared inner so the handlers can reach the
     * helpers and LiveData of this view-model.
     */
    private inner class EventSubscriber {

        @com.squareup.otto.Subscribe
        fun onEvent(localInviteEvent: ShareEventPoster.LocalInviteEvent) {
            // Marks the invited users in the offline list using the local time carried by the
            // event.
            offlineDataHelper.markLocalInvites(localInviteEvent.meetingUserStatusModels,
                    localInviteEvent.localTime)
        }

        @com.squareup.otto.Subscribe
        fun onEvent(activeApplyEvent: ShareEventPoster.ActiveApplyEvent) {
            // Swaps that user's entry in the online list for the model carried by the event.
            onlineDataHelper.replaceUser(activeApplyEvent.meetingUserStatusModel)
        }

        @com.squareup.otto.Subscribe
        fun onEvent(shareChangedEvent: ShareEventPoster.ShareChangedEvent) {
            shareChanged.value = true
        }

        @com.squareup.otto.Subscribe
        fun onEvent(responseLocalMainDataEvent: ShareEventPoster.ResponseLocalMainDataEvent) {
            // Stores every response. Matching it against uuid is left to fetchPersonsForShare.
            localMainData.value = responseLocalMainDataEvent
        }
    }


}
