/*
 * Touch listener that calls onTap on release when the finger moved at most 5 pixels on each axis
 * since going down. It skips views whose id is 0 and always returns false, so the view still gets
 * the events.
 */
package com.zennoria.meeting.app.ui.widget

import android.view.MotionEvent
import android.view.View

/**
 * 区分滑动的点击事件
 */
abstract class TapListener : View.OnTouchListener {
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    abstract fun onTap(view: View)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            this.downX = event.x
            this.downY = event.y
        }
        if (event.action == MotionEvent.ACTION_UP) {
            if (v.id == 0) {
                return false
            }
            if (Math.abs(this.downX - event.x) <= 5.0f && Math.abs(this.downY - event.y) <= 5.0f) {
                onTap(v)
            }
        }
        return false
    }
}
