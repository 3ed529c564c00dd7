/*
 * Binds each online attendee row in a meeting: name, avatar, host badge, camera and microphone
 * icons, share label, and the hand-up, agree and disagree controls. bindItem does the full bind
 * and wires three click listeners that read the ViewHolder back from the clicked view's tag.
 * convertPayloads and notifyLinkChanged rerun only updateItemState, the part that depends on
 * mic-link and sharing state held in the MeetingState and MeetingLifeCycleHelper singletons.
 * Clicks are forwarded with position and model to a single OnItemActionListener, which may be
 * null, so taps do nothing until setListener is called.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.MeetingState

/**
 * 在线与会人员列表适配器
 */
class OnlineAttendeeAdapter(context: Context, datas: List<MeetingUserStatusModel>) :
    CommonPayloadsAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_online, datas) {

    companion object {
        private const val PAYLOAD_LINK = "PAYLOAD_LINK"
    }

    private var listener: OnItemActionListener? = null

    /**
     * One instance is shared by every row; the holder comes from the tag that bindItem puts on the
     * root view before attaching this listener.
     */
    private val rootClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val viewHolder = view.tag as ViewHolder
            val position = viewHolder.adapterPosition
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed or
            // awaiting layout, and returning here avoids indexing getDatas() with -1.
            if (position < 0) return
            listener?.onItemClick(position, getDatas()[position])
        }
    }

    private val disagreeClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val viewHolder = view.tag as ViewHolder
            val position = viewHolder.adapterPosition
            if (position < 0) return
            listener?.onDisagree(position, getDatas()[position])
        }
    }

    private val agreeClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val viewHolder = view.tag as ViewHolder
            val position = viewHolder.adapterPosition
            if (position < 0) return
            listener?.onAgree(position, getDatas()[position])
        }
    }

    /**
     * Sets only the views whose state can change while the row keeps its attendee, so bindItem and
     * convertPayloads both use it. For a linked-mic user the camera icon is hidden in audio-only
     * meetings, the mic icon is shown with on or off art, and apply is hidden; otherwise all three
     * are hidden.
     */
    private fun updateItemState(helper: ViewHolder, model: MeetingUserStatusModel) {
        if (model.isConMike()) {
            if (MeetingLifeCycleHelper.getInstance().isAudioMeeting) {
                helper.setVisible(R.id.meeting_item_online_camera, false)
            } else {
                helper.setVisible(R.id.meeting_item_online_camera, true)
                    .setImageResource(
                        R.id.meeting_item_online_camera,
                        if (model.isHadVideo()) R.drawable.camera_linear else R.drawable.meeting_cameraoff_linear
                    )
            }
            helper.setVisible(R.id.meeting_item_online_mike, true)
                .setImageResource(
                    R.id.meeting_item_online_mike,
                    if (model.isHadAudio()) R.drawable.meeting_list_microphone_on else R.drawable.meeting_list_microphone_off
                )
            helper.setVisible(R.id.meeting_item_online_apply, false)
        } else {
            helper.setVisible(R.id.meeting_item_online_camera, false)
                .setVisible(R.id.meeting_item_online_mike, false)
                .setVisible(R.id.meeting_item_online_apply, false)
        }

        // Share ownership is checked first, so a user who is both share owner and matches
        // isConMikeUserId gets the file-sharing label, not the screen-sharing one.
        if (MeetingState.getInstance().isShareOwner(model.userId)) {
            helper.setText(R.id.meeting_item_online_share_status, R.string.meeting_share_file_ing)
                .setVisible(R.id.meeting_item_online_share_status, true)
        } else if (MeetingState.getInstance().isConMikeUserId(model.userId)) {
            helper.setText(R.id.meeting_item_online_share_status, R.string.meeting_share_screen_ing)
                .setVisible(R.id.meeting_item_online_share_status, true)
        } else {
            helper.setVisible(R.id.meeting_item_online_share_status, false)
        }

        // Runs after the mic block, so for a host it can re-show the apply view hidden above: a
        // linked-mic user with isApplyMike true ends with apply and hand-up visible and more
        // hidden. For non-hosts these views are left unchanged here, and bindItem sets more and
        // hand-up itself.
        if (MeetingLifeCycleHelper.getInstance().isHost) {
            if (model.isApplyMike()) {
                helper.setVisible(R.id.meeting_item_online_more, false)
                    .setVisible(R.id.meeting_item_online_hand_up, true)
                    .setVisible(R.id.meeting_item_online_apply, true)
            } else {
                helper.setVisible(R.id.meeting_item_online_more, true)
                    .setVisible(R.id.meeting_item_online_hand_up, false)
                    .setVisible(R.id.meeting_item_online_apply, false)
            }
        }
    }

    override fun bindItem(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        updateItemState(holder, model)

        holder
            .setTag(R.id.meeting_item_online_root, holder)
            .setOnClickListener(R.id.meeting_item_online_root, rootClickListener)
        // Agree and disagree listeners are attached only when the local user is host; non-host
        // rows get no handler for these views.
        if (MeetingLifeCycleHelper.getInstance().isHost) {
            holder
                .setTag(R.id.meeting_item_online_agree, holder)
                .setOnClickListener(R.id.meeting_item_online_agree, agreeClickListener)
            holder
                .setTag(R.id.meeting_item_online_disagree, holder)
                .setOnClickListener(R.id.meeting_item_online_disagree, disagreeClickListener)
        } else {
            // updateItemState leaves these two views alone for non-hosts, so the full bind sets
            // them here; a payload-only rebind does not repeat this.
            holder.setVisible(R.id.meeting_item_online_more, true)
            holder.setVisible(R.id.meeting_item_online_hand_up, false)
        }
        holder.setText(R.id.meeting_item_online_name, model.personName)

        // The badge follows whether MeetingLifeCycleHelper reports this row's userId as host,
        // independent of whether the local user is host.
        holder.setVisible(
            R.id.meeting_item_online_iv_host, MeetingLifeCycleHelper.getInstance().isHost(
                model.userId
            )
        )


        ImageLoader.withContext(context)
            .withThumbnail(model.personAvatar)
            .into(holder.getView(R.id.meeting_item_online_avatar) as ImageView)
    }

    /**
     * Payloads are not inspected, so any payload, including PAYLOAD_LINK, refreshes only the state
     * views and keeps the name, avatar and click wiring from the last bindItem.
     */
    override fun convertPayloads(
        holder: ViewHolder,
        model: MeetingUserStatusModel,
        position: Int,
        payloads: List<Any>
    ) {
        updateItemState(holder, model)
    }

    fun setListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    /**
     * Marks rows 0 to size-1 as changed with PAYLOAD_LINK; for example, 12 attendees give
     * notifyItemRangeChanged(0, 12, PAYLOAD_LINK), and an empty list gives a zero-length range
     * that rebinds nothing.
     */
    fun notifyLinkChanged() {
        notifyItemRangeChanged(0, getDatas().size, PAYLOAD_LINK)
    }

    interface OnItemActionListener {
        fun onItemClick(position: Int, model: MeetingUserStatusModel)

        fun onDisagree(position: Int, model: MeetingUserStatusModel)

        fun onAgree(position: Int, model: MeetingUserStatusModel)
    }

}
