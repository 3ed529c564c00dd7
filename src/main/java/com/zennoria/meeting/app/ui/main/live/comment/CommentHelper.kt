/*
 * Collects live-comment entries into one in-memory list and hands snapshots to a ListCallback.
 * Join, leave and user-comment events are dropped until setListener sets started, while notices
 * are accepted at any time. Each event goes through BaseDataHelper's post; its consumer builds a
 * CommentCtoModel and calls addMessage, which dedups by message id and posts a RefreshEvent.
 * onFlush then gives the listener a copy of the list and calls dispatchPending.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import com.dornemex.eas.eclite.model.PersonDetail
import com.melvenix.android.util.DeviceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.BaseDataHelper
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.callback.ListCallback
import io.reactivex.functions.Consumer

internal class CommentHelper : BaseDataHelper("CommentDataHelper") {


    private var listener: ListCallback<CommentCtoModel>? = null

    private val messages: MutableList<CommentCtoModel> = ArrayList()
    /**
     * Ids are never removed, so an id that repeats is kept only the first time it is added.
     */
    private val seenMsgIds: MutableSet<String> = LinkedHashSet()


    private var started = false

    fun onUserJoined(meetingUserStatusModel: MeetingUserStatusModel) {
        if (!started) {
            return
        }
        post(meetingUserStatusModel, object : Consumer<MeetingUserStatusModel> {
            override fun accept(statusModel: MeetingUserStatusModel) {
                val message = DeviceUtils.getFormattedString(
                        R.string.meeting_live_msg_join,
                        statusModel.personName
                )
                // Type -2 marks a join or leave line, which CommentAdapter shows as plain 70%
                // white text.
                val m = CommentCtoModel(
                    -2, message,
                    userId = statusModel.userId, meetingUserStatusModel = statusModel
                )
                addMessage(m, true)
            }
        })
    }

    fun onUserLeft(meetingUserStatusModel: MeetingUserStatusModel) {
        if (!started) {
            return
        }
        post(meetingUserStatusModel, object : Consumer<MeetingUserStatusModel> {
            override fun accept(param: MeetingUserStatusModel) {
                val message = DeviceUtils.getFormattedString(
                        R.string.meeting_live_msg_leave,
                        param.personName
                )
                val m = CommentCtoModel(
                    -2, message,
                    userId = param.userId, meetingUserStatusModel = param
                )
                addMessage(m, true)
            }
        })
    }

    fun addNotice(notice: String) {
        post(notice, object : Consumer<String> {
            override fun accept(fromData: String) {
                // Type -1 marks a notice, shown in the theme colour with no user span.
                val m = CommentCtoModel(-1, fromData)
                addMessage(m, true)
            }
        })
    }

    private fun addMessage(c: CommentCtoModel, isObserver: Boolean) {
        // Observer entries pass the type check; user messages pass only with type 0 or 1. Because
        // && short-circuits, the id is recorded only after the type check passes, so a type 2 user
        // message is skipped without claiming its id.
        if ((isObserver || c.type == 0
                    || c.type == 1) && seenMsgIds.add(c.getExistMsgId())
        ) {
            messages.add(c)
            notifyChanged()
        }
    }

    fun addUserMessage(commentCtoModel: CommentCtoModel, fromDetail: PersonDetail?) {
        if (!started) {
            return
        }
        post(commentCtoModel, object : Consumer<CommentCtoModel> {
            override fun accept(param: CommentCtoModel) {
                attachUserStatus(param)
            }

            private fun attachUserStatus(c: CommentCtoModel) {
                // The status is built from the sender id and detail, then renamed to c.name so the
                // row shows the name carried by the comment.
                val statusModel = MeetingUserStatusModel.generate(commentCtoModel.userId, fromDetail)
                statusModel.setName(c.name)
                c.meetingUserStatusModel = statusModel
                addMessage(c, false)
            }
        })
    }

    private fun notifyChanged() {
        postEvent(BaseDataHelper.RefreshEvent())
    }

    override fun onFlush(requestCall: Boolean) {
        super.onFlush(requestCall)
        // A copy is passed so later addMessage calls do not alter the list the listener holds.
        listener?.onItemsReady(java.util.ArrayList(messages))
        dispatchPending()
    }

    /**
     * 设置观察者。
     *
     * @param onListChangedListener 设置使用的接口。
     */
    fun setListener(onListChangedListener: ListCallback<CommentCtoModel>) {
        this.listener = onListChangedListener
        started = true
    }
}
