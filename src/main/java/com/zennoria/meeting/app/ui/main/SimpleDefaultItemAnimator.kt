/*
 * Item animator that tracks the adapter positions of view holders that are currently animating,
 * for queries through isAnimating. Add, move, remove and generic start callbacks record a holder's
 * position both in a shared set and in a per-holder set. When that holder's animation finishes,
 * exactly the positions recorded for it are dropped from the shared set.
 */
package com.zennoria.meeting.app.ui.main

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.logging.Logger
import java.util.IdentityHashMap
import java.util.LinkedHashSet

class SimpleDefaultItemAnimator : DefaultItemAnimator() {

    private val tag = SimpleDefaultItemAnimator::class.java.simpleName

    /**
     * 正在执行动画的 adapter position
     */
    private val animatingPositions = LinkedHashSet<Int>()

    /**
     * 每个 ViewHolder 开始动画时记录的 adapter position
     */
    private val startedPositions = IdentityHashMap<RecyclerView.ViewHolder, LinkedHashSet<Int>>()

    private fun record(holder: RecyclerView.ViewHolder) {
        // Read at start time, and a holder with no adapter position records -1
        // (RecyclerView.NO_POSITION). Repeated starts for one holder, such as onAddStarting
        // followed by onAnimationStarted at position 4, leave a single 4 in both sets.
        val position = holder.adapterPosition
        animatingPositions.add(position)
        startedPositions.getOrPut(holder) { LinkedHashSet() }.add(position)
    }

    override fun onAddStarting(item: RecyclerView.ViewHolder?) {
        super.onAddStarting(item)
        Logger.d(tag, "onAddStarting : ${item?.adapterPosition}")
        item?.also { record(it) }
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        Logger.d(tag, "onAnimationFinished : ${viewHolder.adapterPosition}")
        // Removal uses the positions recorded for this holder when its animations started.
        startedPositions.remove(viewHolder)?.let { animatingPositions.removeAll(it) }
    }

    override fun onAnimationStarted(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationStarted(viewHolder)
        Logger.d(tag, "onAnimationStarted : ${viewHolder.adapterPosition}")
        record(viewHolder)
    }

    override fun onChangeFinished(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(item, oldItem)
        Logger.d(tag, "onChangeFinished : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onChangeStarting(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeStarting(item, oldItem)
        Logger.d(tag, "onChangeStarting : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onMoveStarting(item: RecyclerView.ViewHolder?) {
        super.onMoveStarting(item)
        Logger.d(tag, "onMoveStarting : ${item?.adapterPosition}")
        item?.also { record(it) }
    }

    override fun onRemoveStarting(item: RecyclerView.ViewHolder?) {
        super.onRemoveStarting(item)
        Logger.d(tag, "onRemoveStarting : ${item?.adapterPosition}")
        item?.also { record(it) }
    }

    fun isAnimating(position: Int): Boolean {
        // Answers in the numbering recorded when each animation started.
        return animatingPositions.contains(position)
    }


}
