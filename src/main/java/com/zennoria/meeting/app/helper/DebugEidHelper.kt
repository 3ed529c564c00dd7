/*
 * Holds a fixed set of numeric ID strings, built once on first access.
 */
package com.zennoria.meeting.app.helper

object DebugEidHelper {
    val debugEidSets: Set<String> by lazy {
        mutableSetOf(
            "13639248",
            "1816114",
            "14504481",
            "20105117",
            "50014069"
        )
    }
}
