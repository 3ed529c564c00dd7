/*
 * Caps a RecyclerView's measured height at maxCount rows. It estimates every row from the first
 * laid-out child's height and margins, then adds dividers and padding.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxCountLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var maxCount = -1
    private var dividerHeight: Int = 0

    private val maxHeight: Int
        get() {
            val count = childCount
            // Returning 0 turns the cap off when nothing is laid out yet or maxCount is not
            // positive.
            if (count == 0 || maxCount <= 0) return 0
            val view = getChildAt(0)!!
            val columnHeight = view.height
            val params = view.layoutParams as RecyclerView.LayoutParams
            val itemHeight = columnHeight + params.topMargin + params.bottomMargin
            // For a 40px child with 5px top and bottom margins, the item height is 50. With
            // maxCount 3, divider 2 and no padding: 150 + 4 = 154.
            return itemHeight * maxCount + dividerHeight * (maxCount - 1) + paddingBottom + paddingTop
        }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        val maxHeight = maxHeight
        // Only ever shrinks: the cap is used when it is between 1 and the offered height,
        // otherwise the offered height stands.
        if (maxHeight in 1..heightSize) {
            super.setMeasuredDimension(widthSize, maxHeight)
        } else {
            super.setMeasuredDimension(widthSize, heightSize)
        }
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setDividerHeight(dividerHeight: Int) {
        this.dividerHeight = dividerHeight
    }
}
