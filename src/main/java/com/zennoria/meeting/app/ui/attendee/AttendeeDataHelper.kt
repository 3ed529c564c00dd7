/*
 * Base for attendee data sources that pass a thread name to BaseDataHelper. It keeps the loaded
 * users, a paging cursor and a full-page flag, which subclasses refresh through updatePageState
 * after each fetched page. Results are pushed through pageCallback as AttendeeListState.
 */
package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.helper.BaseDataHelper
import com.zennoria.meeting.app.helper.PagingCursor
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel

abstract class AttendeeDataHelper(
    //会议元数据
    protected val meetingCtoModel: MeetingCtoModel,
    //分页大小
    private val pageSize: Int,
    //处理数据的线程
    threadName: String
) : BaseDataHelper(threadName) {

    //参会者成员数据
    protected val loadedUsers: MutableList<MeetingUserStatusModel> = mutableListOf()

    //成员数据变更后的回调
    var pageCallback: AttendeeListCallback? = null

    //标识最后一个元素
    var cursor: PagingCursor? = null
        /**
         * Written only when a full page arrives, so a short page leaves the previous cursor in
         * place.
         */
        private set

    //标识是否是满一页的数据
    private var hasFullPage: Boolean = false

    fun isHasFullPage(): Boolean {
        return hasFullPage
    }

    /**
     * Example: with pageSize 20, a batch of 20 users sets hasFullPage and takes the cursor from
     * the 20th user's id and lastJoinTime. A batch of 7 users, or an empty batch, clears the flag
     * and keeps the old cursor.
     */
    protected fun updatePageState(users: List<MeetingUserStatusModel>) {
        //更新分页状态
        if (users.count() >= pageSize) {
            //满一页
            hasFullPage = true
            val lastUser = users.last()
            //存入下一页起始游标
            cursor = PagingCursor(lastUser.id, lastUser.lastJoinTime)
        } else {
            //未满一页
            hasFullPage = false
        }
    }

    interface AttendeeListCallback {
        fun onPageData(state: AttendeeListState)
    }
}
