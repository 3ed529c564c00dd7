/*
 * Adds a View extension that routes clicks through the ClickUtils shake-click listener and calls a
 * Kotlin lambda.
 */
package com.miratra

import android.view.View
import com.galvonex.utils.ClickUtils

// ---------------------------------------------------------------------
// |  View扩展函数                                                      |
// ---------------------------------------------------------------------

fun View.setOnShakeClickListener(listener: (View) -> Unit) {
    ClickUtils.setShakeClickListener(this, object : ClickUtils.ClickListener {
        override fun onClick() {
            // ClickUtils' onClick has no argument, so the lambda is handed the extended view
            // itself.
            listener.invoke(this@setOnShakeClickListener)
        }
    })
}
