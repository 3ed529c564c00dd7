/*
 * Tells DiffUtil how two caption lists differ: rows match through RecognizeModel equality, which
 * compares only outUUID, and a matched row counts as changed only when its showText differs.
 */
package com.zennoria.meeting.app.ui.main.video.recognize

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

/**
 * 比较数据是否有变化，也叫 计算出来真正的差异
 */
class RecognizeDiffCallback(oldList: List<RecognizeModel>, newList: List<RecognizeModel>) :
    DiffUtil.Callback() {
    /**
     * Copies both inputs so that later changes to the callers' lists cannot shift positions while
     * the diff is being calculated.
     */
    private val oldItems = ArrayList(oldList)
    private val newItems = ArrayList(newList)
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].showText == newItems[newItemPosition].showText
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // 返回非空的payload，使变化的条目走局部刷新 convertPayload
        return Bundle()
    }
}
