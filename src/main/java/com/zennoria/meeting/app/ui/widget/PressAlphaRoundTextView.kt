/*
 * Rounded text view whose alpha follows its pressed state, 0.5 while pressed and 1.0 otherwise,
 * set after the superclass records the state.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.flyco.roundview.RoundTextView

/**
 * 按下时变为半透明的圆角文本按钮。
 */
class PressAlphaRoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundTextView(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) 0.5f else 1.0f
    }
}
