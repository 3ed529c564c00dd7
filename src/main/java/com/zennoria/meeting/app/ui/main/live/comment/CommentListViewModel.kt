/*
 * Computes DiffUtil results for successive comment lists by handing the work to submitObservable
 * as an ObservableOnSubscribe, which emits each new list paired with its diff and then completes.
 * The last list diffed is kept in commentModels, so every update is compared against the one
 * before it.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CommentListViewModel : DisposableResultHelper<CommentListViewModel.CommentDiffEntity>() {

    /**
     * Starts empty, so the first update diffs against an empty old list and yields insertions
     * only.
     */
    private var commentModels: List<CommentCtoModel> = mutableListOf()

    fun updateComments(newModels: List<CommentCtoModel>) {
        submitObservable(object : ObservableOnSubscribe<CommentDiffEntity> {
            override fun subscribe(it: ObservableEmitter<CommentDiffEntity>) {
                val diffCallback = CommentDiffCallback(commentModels, newModels)
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                // Replaced only after the diff is computed, so the callback still sees the
                // previous list; the emitted list is the same instance that becomes the next
                // baseline.
                commentModels = newModels
                it.onNext(CommentDiffEntity(newModels, diffResult))
                it.onComplete()
            }
        })
    }

    /**
     * Carries a list together with the diff computed from the previous list to it, so a consumer
     * can take both from one emission.
     */
    class CommentDiffEntity(commentCtoModels: List<CommentCtoModel>,
                            diffResult: DiffUtil.DiffResult) {
        private val commentModels: List<CommentCtoModel> = commentCtoModels
        private val diffResult: DiffUtil.DiffResult = diffResult

        fun getDiffResult(): DiffUtil.DiffResult {
            return diffResult
        }

        fun getCommentModels(): List<CommentCtoModel> {
            return commentModels
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CommentDiffEntity) return false

            if (commentModels != other.commentModels) return false
            if (diffResult != other.diffResult) return false

            return true
        }

        override fun hashCode(): Int {
            var result = commentModels.hashCode()
            result = 31 * result + diffResult.hashCode()
            return result
        }

        override fun toString(): String {
            return "Entity(commentCtoModels=$commentModels, diffResult=$diffResult)"
        }
    }

}
