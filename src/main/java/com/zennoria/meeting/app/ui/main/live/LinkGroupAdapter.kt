/*
 * Binds PersonDetail items into meeting_item_link_group rows through the CommonAdapter base and
 * shows each person's name and avatar.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.melvenix.android.image.ImageLoader
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R

class LinkGroupAdapter(context: Context, list: MutableList<PersonDetail>?) :
    CommonAdapter<PersonDetail>(
        context,
        R.layout.meeting_item_link_group,
        list
    ) {
    override fun bindItem(holder: ViewHolder, personDetail: PersonDetail, position: Int) {
        holder.setText(R.id.meeting_item_link_group_name, personDetail.name)
        // The photo URL is passed through ImageLoader.getSizedUrl with 180 before it is loaded
        // into the avatar view.
        ImageLoader.loadImage(context, ImageLoader.getSizedUrl(personDetail.photoUrl, 180),
            holder.getView(R.id.meeting_item_link_group_avatar) as ImageView?)
    }
}
