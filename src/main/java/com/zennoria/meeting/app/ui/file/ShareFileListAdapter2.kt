/*
 * Diffs the file list handed in last time against a new one and emits the new list with its
 * DiffUtil result as one Entity through submitObservable. oldModels is the only state: it holds
 * the last list and moves forward only when the observable body runs. Entity compares its list and
 * diff by value.
 */
package com.zennoria.meeting.app.ui.file

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableOnSubscribe

class ShareFileListAdapter2 :
    DisposableResultHelper<ShareFileListAdapter2.Entity>() {

    private var oldModels: List<ShareFileCtoModel> = arrayListOf()

    class Entity(
        val shareFileCtoModels: List<ShareFileCtoModel>,
        val diffResult: DiffUtil.DiffResult
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entity) return false

            if (shareFileCtoModels != other.shareFileCtoModels) return false
            if (diffResult != other.diffResult) return false

            return true
        }

        override fun hashCode(): Int {
            var result = shareFileCtoModels.hashCode()
            result = 31 * result + diffResult.hashCode()
            return result
        }

        override fun toString(): String {
            return "Entity(shareFileCtoModels=$shareFileCtoModels, diffResult=$diffResult)"
        }
    }

    fun updateFileList(newModels: List<ShareFileCtoModel>) {
        submitObservable(ObservableOnSubscribe<Entity> {
            // The diff must be computed before oldModels is replaced; swapping these lines would
            // diff the new list against itself and report no changes.
            val diffResult = DiffUtil.calculateDiff(FileDiffCallback(oldModels, newModels))
            oldModels = newModels
            it.onNext(Entity(newModels, diffResult))
            it.onComplete()
        })
    }
}
