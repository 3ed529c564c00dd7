// Stand-in for the com.click click helper (not served by any registry): a click listener that
// ignores taps repeated ("shaken") within the interval after the last one that ran.
package com.click

import android.os.SystemClock
import android.view.View

fun View.setOnShakeClickListener(intervalMs: Long = 500L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMs) {
            last = now
            block(view)
        }
    }
}
