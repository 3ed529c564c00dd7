/*
 * Binds 访客 rows: an avatar loaded through the fragment given to the adapter, a name, a calling
 * marker from isCalling(), and a loading animation that runs only while isLocalInviting is true.
 * Holders are recycled, so every bind sets the shown state and the hidden state explicitly.
 */
package com.zennoria.meeting.app.ui.main.video

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * Description：访客
 */
class MainGuestAdapter(
    private val fragment: Fragment,
    datas: List<MeetingUserStatusModel>
) : CommonAdapter<MeetingUserStatusModel>(
    fragment.context,
    R2.layout2.meeting_item_main_guest,
    datas
) {
    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        ImageLoader.withFragment(fragment).loadUrl(model.personAvatar)
            .cornerRadius(R2.dimen.meeting_dp_4)
            .placeholder(R2.drawable2.meeting_rect_avatar, true)
            .into(holder.getView(R2.id.meeting_item_main_guest_avatar))
        // The loading view's drawable must be an AnimationDrawable, or this cast throws. The
        // isRunning checks make sure start and stop are called only when the running state has to
        // change.
        val imageView = holder.getView<ImageView>(R2.id.meeting_item_main_guest_loading)
        (imageView.drawable as AnimationDrawable)
            .apply {
                if (model.isLocalInviting) {
                    imageView.visibility = View.VISIBLE
                    if (!isRunning) {
                        start()
                    }
                } else {
                    // Hiding and stopping together keeps a recycled holder from carrying a running
                    // animation into a row that is not inviting.
                    imageView.visibility = View.GONE
                    if (isRunning) {
                        stop()
                    }
                }
            }
        holder.setText(R2.id.meeting_item_main_guest_name, model.personName)
        holder.setVisible(
            R2.id.meeting_item_main_guest_calling,
            model.isCalling()
        )
    }

    companion object
}
