/*
 * Describes one option cell: a key, a mutable callback ID, and text and icon resource IDs.
 */
package com.galvonex.web.miniapp.widget

data class OptionEntity(
    val key: String,
    var callbackId: String,
    val optionText: Int,
    val optionIcon: Int
)
