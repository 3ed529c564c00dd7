package com.zennoria.meeting.app.ui.main

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.logging.Logger
import java.util.LinkedHashSet

class SimpleDefaultItemAnimator : DefaultItemAnimator() {

    private val tag = SimpleDefaultItemAnimator::class.java.simpleName

    /**
     * 正在执行动画的 adapter position
     */
    private val animatingPositions = LinkedHashSet<Int>()

    override fun onAddStarting(item: RecyclerView.ViewHolder?) {
        super.onAddStarting(item)
        Logger.d(tag, "onAddStarting : ${item?.adapterPosition}")
        item?.also { animatingPositions.add(it.adapterPosition) }
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        Logger.d(tag, "onAnimationFinished : ${viewHolder.adapterPosition}")
        // Removal uses the position at finish time, which may differ from the one added at start.
        animatingPositions.remove(viewHolder.adapterPosition)
    }

    override fun onAnimationStarted(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationStarted(viewHolder)
        Logger.d(tag, "onAnimationStarted : ${viewHolder.adapterPosition}")
        animatingPositions.add(viewHolder.adapterPosition)
    }

    override fun onChangeFinished(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(item, oldItem)
        Logger.d(tag, "onChangeFinished : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onChangeStarting(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeStarting(item, oldItem)
        // Change animations are only logged, so isAnimating stays false for positions that are
        // merely changing.
        Logger.d(tag, "onChangeStarting : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onMoveStarting(item: RecyclerView.ViewHolder?) {
        super.onMoveStarting(item)
        Logger.d(tag, "onMoveStarting : ${item?.adapterPosition}")
        item?.also { animatingPositions.add(it.adapterPosition) }
    }

    override fun onRemoveStarting(item: RecyclerView.ViewHolder?) {
        super.onRemoveStarting(item)
        Logger.d(tag, "onRemoveStarting : ${item?.adapterPosition}")
        item?.also { animatingPositions.add(it.adapterPosition) }
    }

    /**
     * True only for positions recorded by add, move, remove or generic start callbacks and not yet
     * finished.
     */
    fun isAnimating(position: Int): Boolean {
        return animatingPositions.contains(position)
    }


}
