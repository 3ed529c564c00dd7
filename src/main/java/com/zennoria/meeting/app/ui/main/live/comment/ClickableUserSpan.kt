/*
 * A clickable span that draws its text in the meeting theme color and, when tapped, passes the
 * user it was built for to an OnUserClickListener.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class ClickableUserSpan(
    private val context: Context,
    private val meetingUserStatusModel: MeetingUserStatusModel,
    private val onClickListener: OnUserClickListener
) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener.onUserClick(meetingUserStatusModel)
    }

    /**
     * Only the color is set; without a super call, ClickableSpan's default underline is not
     * applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.meeting_theme)
    }

    interface OnUserClickListener {
        fun onUserClick(meetingUserStatusModel: MeetingUserStatusModel)
    }
}
