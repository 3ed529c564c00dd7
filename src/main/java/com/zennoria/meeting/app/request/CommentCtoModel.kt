/*
 * Carries a meeting comment whose private text and id are read through null-safe getters, some of
 * which repair the stored value in place.
 */
package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper
import java.util.UUID

data class CommentCtoModel(
    val type: Int = 0,
    private var msg: String? = "",
    private var msgId: String? = UUID.randomUUID().toString(),
    val userId: String? = "",
    val event: String? = "",
    val meetingId: String? = "",
    var meetingUserStatusModel: MeetingUserStatusModel? = null,
    val name: String? = null
) : IProguardKeeper {

    /**
     * Returns defaultMsg when the text is null or empty and leaves msg unchanged.
     */
    fun getDefaultMsg(defaultMsg: String): String {
        return if (msg.isNullOrEmpty()) {
            defaultMsg
        } else {
            msg!!
        }
    }

    /**
     * A null id is replaced once and kept, so repeated calls return the same UUID.
     */
    fun getExistMsgId(): String {
        if (msgId == null) {
            msgId = UUID.randomUUID().toString()
        }
        return msgId!!
    }

    fun getNoNullMsg(): String {
        if (msg == null) {
            msg = ""
        }
        return msg!!
    }

}
