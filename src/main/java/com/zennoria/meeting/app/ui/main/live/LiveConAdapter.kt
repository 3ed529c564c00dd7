/*
 * Fits AbsConMikePayloadsAdapter to the meeting_item_live_con layout for a list of
 * MeetingUserStatusModel. The id getters return that layout's view ids, bindItem adds the person's
 * name, and loadAvatar sets how avatars load.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.melvenix.android.image.ImageLoader
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

class LiveConAdapter(context: Context, datas: List<MeetingUserStatusModel>) :
    AbsConMikePayloadsAdapter(
        context, R.layout.meeting_item_live_con,
        datas
    ) {

    override fun getVideoContainerId(): Int =
        R.id.meeting_item_live_con_vvc
    override fun getCameraIconId(): Int =
        R.id.meeting_item_live_con_avatar
    override fun getVolumeViewId(): Int =
        R.id.meeting_item_live_con_mvv
    /**
     * Returns 0, while the other id getters return view ids from meeting_item_live_con.
     */
    override fun getCallingViewId(): Int =
        0
    override fun getStatViewId(): Int =
        R.id.meeting_item_live_con_debug

    override fun bindItem(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        // The base binding runs first, and the name is then set on top of it.
        super.bindItem(holder, model, position)
        holder.setText(R.id.meeting_item_live_con_name, model.personName)
    }

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Loads the URL into the given view and also passes R.mipmap.meeting_rect_avatar.
        ImageLoader.loadImage(context, imgUrl, ivAvatar, R.mipmap.meeting_rect_avatar)
    }
}
