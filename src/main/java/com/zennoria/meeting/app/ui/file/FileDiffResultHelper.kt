package com.zennoria.meeting.app.ui.file

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import io.reactivex.ObservableOnSubscribe

/**
 * Works out, off the main thread, how the shared file list changed since the last update, and
 * hands the new list with its diff to the result consumer.
 */
class FileDiffResultHelper : DisposableResultHelper<FileDiffResultHelper.Entity>() {

    // The list of the previous update; the first update compares against an empty list.
    private var shareFiles: List<ShareFileCtoModel> = emptyList()

    fun updateFileList(list: List<ShareFileCtoModel>) {
        submitObservable(ObservableOnSubscribe<Entity> { emitter ->
            val diffResult = DiffUtil.calculateDiff(FileDiffCallback(shareFiles, list))
            shareFiles = list
            emitter.onNext(Entity(list, diffResult))
            emitter.onComplete()
        })
    }

    data class Entity(val shareFiles: List<ShareFileCtoModel>, val diffResult: DiffUtil.DiffResult)
}
