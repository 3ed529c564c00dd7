/*
 * Computes DiffUtil results between the last list it handled and each new AttendeeListState. The
 * work is wrapped in an observable handed to submitObservable. Each run emits one Entity holding
 * the new list, its diff result and the has-more flag, then completes. Subclasses define item
 * comparison through createDiffCallback.
 */
package com.zennoria.meeting.app.ui.attendee

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableOnSubscribe

/**
 * 本类更新回调用户列表的差异
 */
abstract class AttendeeDiffCallbackFactory : DisposableResultHelper<AttendeeDiffCallbackFactory.Entity>() {


    //备份列表数据
    private var users: List<MeetingUserStatusModel> = mutableListOf()

    abstract fun createDiffCallback(
        oldList: List<MeetingUserStatusModel>,
        newList: List<MeetingUserStatusModel>
    ): DiffUtil.Callback

    fun updateData(
        attendeePageData: AttendeeListState
    ) {

        submitObservable(ObservableOnSubscribe<Entity> { subscriber ->
            val users = attendeePageData.users
            // On the first update the baseline is the initial empty list, so the diff reports
            // every user as inserted.
            val diff = createDiffCallback(this.users, users)
            val newDiffResult = DiffUtil.calculateDiff(diff)
            // The baseline is replaced only after the diff is calculated, so the next update is
            // compared against this list.
            this.users = users
            subscriber.onNext(
                Entity(
                    users, newDiffResult, attendeePageData.isHasFullPage()
                )
            )
            subscriber.onComplete()
        })
    }

    /**
     * hadMore is filled from isHasFullPage(), so a full last page is reported as possibly having
     * more.
     */
    data class Entity(
        val meetingUserStatusModels: List<MeetingUserStatusModel>,
        val diffResult: DiffUtil.DiffResult,
        private val hadMore: Boolean
    ) {

        fun isHasMore(): Boolean {
            return hadMore
        }
    }
}
