/*
 * Compares two comment snapshots for DiffUtil, treating entries as the same item when
 * TextUtils.equals matches their getExistMsgId values. The init block copies both lists, so later
 * changes to the caller's lists cannot shift the positions DiffUtil reads. Because
 * areContentsTheSame always returns true, matched items are never reported as changed.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.CommentCtoModel

internal class CommentDiffCallback(oldModels: List<CommentCtoModel>, newModels: List<CommentCtoModel>):
    DiffUtil.Callback() {

    private val oldModels: List<CommentCtoModel>
    private val newModels: List<CommentCtoModel>

    override fun getOldListSize(): Int {
        return oldModels.size
    }

    override fun getNewListSize(): Int {
        return newModels.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return TextUtils.equals(oldModels[oldItemPosition].getExistMsgId(), newModels[newItemPosition].getExistMsgId())
    }

    /**
     * 告诉差分比较的结果。
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    init {
        this.oldModels = ArrayList(oldModels)
        this.newModels = ArrayList(newModels)
    }
}
