/*
 * Holds a row's display text together with its callback ID.
 */
package com.galvonex.web.miniapp.widget

data class ItemEntity(
    val text: String,
    val callbackId: String
)
