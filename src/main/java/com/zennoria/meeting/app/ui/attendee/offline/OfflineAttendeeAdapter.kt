/*
 * Shows one row per offline attendee with a name, an avatar, and either an invite button or an
 * "inviting" marker. A full bind fills every field. A payload rebind only refreshes the invite
 * state. Each row's model is stored as the invite button's tag, so one shared listener can tell
 * which attendee was tapped and hand it to the invite callback.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class OfflineAttendeeAdapter(
    context: Context,
    datas: List<MeetingUserStatusModel>,
    private var onInviteListener: (MeetingUserStatusModel) -> Unit
) : CommonPayloadsAdapter<MeetingUserStatusModel>(
    context,
    R.layout.meeting_item_offline,
    datas
) {
    /**
     * A single listener serves every row. It reads the attendee from the clicked view's tag, which
     * convert sets on the same button.
     */
    private val onClickListener = View.OnClickListener {
        onInviteListener.invoke(it.tag as MeetingUserStatusModel)
    }

    /**
     * The tag and listener are set on every bind, so a recycled row always reports the attendee it
     * currently shows.
     */
    override fun convert(holder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel, position: Int) {
        holder.setText(R.id.meeting_item_offline_name, meetingUserStatusModel.personName)
            .setTag(R.id.meeting_item_offline_invite, meetingUserStatusModel)
            .setOnClickListener(R.id.meeting_item_offline_invite, onClickListener)
        updateInvitingState(holder, meetingUserStatusModel)


        ImageLoader.withContext(context)
            .loadUrl(meetingUserStatusModel.personAvatar)
            .into(holder.getView<ImageView>(R.id.meeting_item_offline_avatar))

    }

    // Partial updates only refresh the inviting state.
    override fun convertPayloads(
        holder: ViewHolder,
        meetingUserStatusModel: MeetingUserStatusModel,
        position: Int,
        payloads: List<Any>
    ) {
        // Only Bundle payloads that contain the inviting key cause a refresh; any other payload is
        // ignored. Several matching payloads just repeat the same refresh.
        payloads.forEach { payload ->
            if (payload is Bundle) {
                if (payload.containsKey("PAYLOAD_INVITING")) {
                    updateInvitingState(holder, meetingUserStatusModel)
                }
            }
        }
    }

    private fun updateInvitingState(holder: ViewHolder, item: MeetingUserStatusModel) {
        // A row counts as inviting if either check passes. The marker and the invite button are
        // then toggled as opposites, so exactly one of them is visible.
        val isInviting = item.isInviting(MeetingLifeCycleHelper.getInstance().timeDelay) || item.isLocalInviting()
        holder.setVisible(R.id.meeting_item_offline_inviting, isInviting)
            .setVisible(R.id.meeting_item_offline_invite, !isInviting)
    }
}
