/*
 * Computes a RecyclerView diff between the last submitted member list and a new one, inside an
 * observable passed to the inherited submitObservable. It emits the new list together with its
 * DiffResult as one Entity and then completes. The baseline currentList starts empty, so the first
 * diff reports every member as inserted.
 */
package com.zennoria.meeting.app.ui.main.video

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.logging.Logger
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class DiffHelper : DisposableResultHelper<DiffHelper.Entity>() {

    private var currentList = mutableListOf<MeetingUserStatusModel>()

    fun updateList(list: MutableList<MeetingUserStatusModel>) {
        submitObservable(ObservableOnSubscribe<Entity> { emitter: ObservableEmitter<Entity> ->
            val start = System.currentTimeMillis()
            Logger.d(TAG, " ")
            Logger.d(TAG, "----------开始计算----------")
            Logger.d(TAG, "线程名=" + Thread.currentThread().name)
            Logger.d(TAG, "总个数=" + list.size)
            val diffResult =
                DiffUtil.calculateDiff(MeetingUserDiffCallback(currentList, list))
            // The baseline moves to the new list only after its diff is computed, so the next call
            // compares against this list. The caller's list object is stored and emitted as is, so
            // later changes to it by the caller would also change the baseline.
            currentList = list
            val end = System.currentTimeMillis() - start
            Logger.d(TAG, "算出DiffResult所需时间=" + end + "ms")
            Logger.d(TAG, "----------计算结束----------")
            Logger.d(TAG, " ")
            emitter.onNext(Entity(currentList, diffResult))
            Logger.f("callMeeting", "Video update list,size = ${currentList.size},take ${end}ms")
            emitter.onComplete()
        })
    }

    data class Entity(
            val meetingUserStatusModels: MutableList<MeetingUserStatusModel>,
            val diffResult: DiffUtil.DiffResult
    )

    private val TAG = "VideoGuestDiffResultHelper"
}
