/*
 * Lets DiffUtil compare two snapshots of shared-file models. Rows match by id, and a matched row
 * counts as changed only when its status differs.
 */
package com.zennoria.meeting.app.ui.file

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

class FileDiffCallback(oldModels: List<ShareFileCtoModel>, newModels: List<ShareFileCtoModel>) :
    DiffUtil.Callback() {
    /**
     * These are copies, so edits to the caller's lists cannot shift positions while the diff runs.
     */
    private val oldList: MutableList<ShareFileCtoModel> = ArrayList(oldModels)
    private val newList: MutableList<ShareFileCtoModel> = ArrayList(newModels)

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return TextUtils.equals(oldList[oldItemPosition].id, newList[newItemPosition].id)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old: ShareFileCtoModel = oldList[oldItemPosition]
        val new: ShareFileCtoModel = newList[newItemPosition]
        return old.status == new.status
    }

    /**
     * DiffUtil calls this only for rows that matched by id but differ in status. The returned
     * bundle, keyed PAYLOAD_CONVERT, is handed to the adapter as a payload instead of forcing a
     * full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diffBundle = Bundle()
        diffBundle.putString("PAYLOAD_CONVERT", "")
        return diffBundle
    }

}
