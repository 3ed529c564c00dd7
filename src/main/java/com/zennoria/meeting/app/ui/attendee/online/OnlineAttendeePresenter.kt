/*
 * Keeps the online attendee list in loadedUsers and pushes a new snapshot of it to pageCallback
 * after each change. resetLists builds the base order from the host, connected-mike and apply-mike
 * lists, records that base in onlineUsers, and then merges the online list in. setOnlineList later
 * merges a fresh online list against that same recorded base, so resetLists has to run first for
 * duplicates to be dropped. Each change is wrapped in a postEvent call, and each callback receives
 * an ArrayList copy together with isHasFullPage.
 */
package com.zennoria.meeting.app.ui.attendee.online

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDataHelper
import com.zennoria.meeting.app.ui.attendee.AttendeeListState
import io.reactivex.functions.Consumer

/**
 * Keeps the shown attendee list in one order: host first, then connected-mike users, then
 * apply-mike users, then the other online users. Every change runs through postEvent and ends by
 * sending the callback a copy of loadedUsers.
 */
internal class OnlineAttendeePresenter(meetingCtoModel: MeetingCtoModel, mode: Int) :
    AttendeeDataHelper(meetingCtoModel, mode, "onlineData") {
    /**
     * Snapshot of the users in loadedUsers at the last reset. mergeOnline drops these from the
     * online list so nobody is added twice.
     */
    private val onlineUsers = mutableListOf<MeetingUserStatusModel>()

    fun updateUserStatus(userId: String?, video: Int, audio: Int, mike: Int) {
        postEvent("", Consumer<String> {
            // Matching is by userId; if no user matches, nothing changes and no callback is sent.
            val indexOfFirst = loadedUsers.indexOfFirst { it.userId == userId }
            if (indexOfFirst >= 0) {
                // The stored element is swapped for a copy rather than changed in place. The
                // snapshot already handed out is a shallow ArrayList copy, so editing in place
                // would also change the object that snapshot holds.
                loadedUsers[indexOfFirst] = loadedUsers[indexOfFirst].copy(mike, audio, video)
                pageCallback?.run {
                    onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
                }
            }
        })
    }

    fun setUserApplyMike(userId: String?, applyMike: Boolean) {
        postEvent("", Consumer<String> {
            val indexOfFirst = loadedUsers.indexOfFirst { it.userId == userId }
            if (indexOfFirst >= 0) {
                // Cloning keeps the model held by the last snapshot unchanged, as in
                // updateUserStatus.
                val model = loadedUsers[indexOfFirst].clone()
                loadedUsers[indexOfFirst] = model.apply {
                    setApplyMike(applyMike)
                }
                pageCallback?.run {
                    onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
                }
            }
        })
    }

    fun setOnlineList(onlineList: MutableList<MeetingUserStatusModel>) {
        postEvent("", Consumer<String> {
            onlineList.mergeOnline()
        })
    }

    fun replaceUser(meetingUserStatusModel: MeetingUserStatusModel) {
        postEvent("", Consumer<String> {
            // The model is found by equals, not by userId, so the argument must compare equal to
            // the stored entry.
            val indexOfFirst = loadedUsers.indexOf(meetingUserStatusModel)
            if (indexOfFirst >= 0) {
                loadedUsers[indexOfFirst] = meetingUserStatusModel
                pageCallback?.run {
                    onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
                }
            }
        })
    }

    fun removeUser(meetingUserStatusModel: MeetingUserStatusModel) {
        postEvent("", Consumer<String> {
            // remove returns false when the model is absent, and then no callback is sent.
            if (loadedUsers.remove(meetingUserStatusModel)) {
                pageCallback?.run {
                    onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
                }
            }
        })
    }

    fun resetLists(
        applyList: MutableList<MeetingUserStatusModel>,
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel
    ) {
        postEvent("", Consumer<String> {
            onlineUsers.clear()
            loadedUsers.clear()
            loadedUsers.addAll(applyList)
            val hostModel = conMikeList.firstOrNull { meetingCtoModel.isHost(it.userId) }
            if (hostModel != null) {
                loadedUsers.add(0, hostModel)
                conMikeList.remove(hostModel)
            } else {
                // When no connected-mike user is host, the separately supplied host model goes
                // first.
                loadedUsers.add(0, hostUserStatusModel)
            }
            // Inserting at index 1 puts connected-mike users after the host and before the apply
            // users. For example, apply [A] and conMike [H, C] with H as host go from [A] to [H,
            // A] to [H, C, A].
            loadedUsers.addAll(1, conMikeList)
            onlineUsers.addAll(loadedUsers)
            onlineList.mergeOnline()
        })
    }

    /**
     * removeAll mutates the receiver, which is the caller's list. It uses equals against the base
     * recorded at the last reset, and the remaining users are appended after that base.
     */
    private fun MutableList<MeetingUserStatusModel>.mergeOnline() {
        updatePageState(this)
        // 统计新的在线列表去掉
        // 当前列表中存在数据
        removeAll(onlineUsers)
        // 加入当前列表展示
        loadedUsers.addAll(this)
        // 衍生数据操作完成通知
        pageCallback?.run {
            onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
        }
    }
}
