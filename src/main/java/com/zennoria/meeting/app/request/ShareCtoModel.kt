/*
 * Holds an optional share URL, which is null when none is given.
 */
package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper

data class ShareCtoModel(
    val shareUrl: String? = null
) : IProguardKeeper
