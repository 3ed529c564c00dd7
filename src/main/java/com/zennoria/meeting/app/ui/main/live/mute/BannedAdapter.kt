/*
 * Binds muted users into meeting_item_banned rows, each with a name, an avatar and a cancel
 * button. One UnMuteClickHandler serves every row: the row's model is stored as the cancel
 * button's tag, and the handler reads it back to report which user to unmute.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.content.Context
import android.widget.ImageView
import com.melvenix.android.image.ImageLoader
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class BannedAdapter(
    context: Context,
    datas: MutableList<MeetingUserStatusModel>,
    onClickUnMuteListener: OnUnMuteClickListener
) : CommonAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_banned, datas) {

    private val onClickListener = UnMuteClickHandler(onClickUnMuteListener)

    override fun convert(holder: ViewHolder, item: MeetingUserStatusModel, position: Int) {
        holder.setText(R.id.meeting_item_banned_name, item.personName)
        ImageLoader.loadImage(
            context, ImageLoader.getSizedUrl(item.personAvatar, 180),
            holder.getView(R.id.meeting_item_banned_avatar) as ImageView
        )

        // The tag is reset on every bind, so a recycled row reports the user it now shows rather
        // than the one it held before.
        holder.setTag(R.id.meeting_item_banned_cancel, item)
            .setOnClickListener(R.id.meeting_item_banned_cancel, onClickListener)
    }

    interface OnUnMuteClickListener {
        fun onUnMuteClick(meetingUserStatusModel: MeetingUserStatusModel)
    }
}
