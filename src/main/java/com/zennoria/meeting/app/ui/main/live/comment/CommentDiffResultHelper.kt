package com.zennoria.meeting.app.ui.main.live.comment

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableOnSubscribe

/**
 * Works out, off the main thread, how the live comment list changed since the last update, and
 * hands the new list with its diff to the result consumer.
 */
class CommentDiffResultHelper : DisposableResultHelper<CommentDiffResultHelper.Entity>() {

    // The list of the previous update; the first update compares against an empty list.
    private var commentModels: List<CommentCtoModel> = emptyList()

    fun updateComments(list: List<CommentCtoModel>) {
        submitObservable(ObservableOnSubscribe<Entity> { emitter ->
            val diffResult = DiffUtil.calculateDiff(CommentDiffCallback(commentModels, list))
            commentModels = list
            emitter.onNext(Entity(list, diffResult))
            emitter.onComplete()
        })
    }

    data class Entity(val commentModels: List<CommentCtoModel>, val diffResult: DiffUtil.DiffResult)
}
