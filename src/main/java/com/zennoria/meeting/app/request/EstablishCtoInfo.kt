/*
 * Request data with meeting type, ring muting, invitees and group or business ids; support
 * defaults to the shared SDK manager's supportType, read at each construction.
 */
package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager

data class EstablishCtoInfo(
    val meetingType: Int,
    val muteRing: Boolean,
    val inviteeIds: List<String>? = null,
    val groupId: String? = null,
    val bizId: String? = null,
    val bizType: String? = null,
    val support: String = MeetingSdkManager.getInstance().supportType,
) : IProguardKeeper
