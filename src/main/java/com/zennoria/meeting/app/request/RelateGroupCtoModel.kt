/*
 * A mutable count plus an optional string list; count is not checked against the list size.
 */
package com.zennoria.meeting.app.request

data class RelateGroupCtoModel(
    var count: Int = 0,
    var list: List<String>? = null,
)
