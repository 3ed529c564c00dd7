/*
 * Binds the 连麦 rows of meeting users, showing each user's name above a square avatar whose side is
 * itemHeight. Row size lives in one field. setItemHeight stores a new side, and notifySpanChanged
 * then sends a keyed Bundle payload to every row so that onExtraPayload resizes views without a
 * full rebind. A full bind in convert also resizes, after the base adapter's own work. Avatar
 * loading, the view ids and the camera skip rule reach AbsConMikePayloadsAdapter through
 * overrides.
 */
package com.zennoria.meeting.app.ui.main.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.melvenix.android.util.DeviceUtils
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

/**
 * Description：连麦
 */
class MainConMikeAdapter(
    context: Context,
    datas: List<MeetingUserStatusModel>
) : AbsConMikePayloadsAdapter(
    context,
    R2.layout2.meeting_item_linked,
    datas
) {
    /**
     * Side length in pixels for the row height and the avatar. It starts at the screen width, so
     * rows and avatars are that size until setItemHeight changes it.
     */
    private var itemHeight: Int = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels
    private val screenWidth: Int =
        DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels

    /**
     * Sets the row height and the avatar's width and height to itemHeight. It writes layoutParams
     * back only when a value differs, so an unchanged bind does not request a layout. The avatar
     * check looks at width alone because both sides are always set together here. A view without
     * layoutParams is left as it is.
     */
    private fun updateItemSize(holder: ViewHolder, model: MeetingUserStatusModel) {
        holder.convertView.layoutParams?.also { lp ->
            if (lp.height != itemHeight) {
                lp.height = itemHeight
                holder.convertView.layoutParams = lp
            }
        }
        holder.getView<ImageView>(R2.id.meeting_item_linked_iv_avatar).apply {
            layoutParams?.also { lp ->
                if (lp.width != itemHeight) {
                    lp.width = itemHeight
                    lp.height = itemHeight
                    layoutParams = lp
                }
            }
        }
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        super.convert(holder, model, position)
        updateItemSize(holder, model)
        holder.setText(
            R2.id.meeting_item_linked_name,
            model.personName
        )
    }

    /**
     * Runs the base payload handling first. It then resizes only when the bundle holds the key
     * sent by notifySpanChanged, so other payloads leave the size untouched.
     */
    override fun onExtraPayload(
        holder: ViewHolder,
        t: MeetingUserStatusModel,
        position: Int,
        payload: Bundle
    ) {
        super.onExtraPayload(holder, t, position, payload)
        if (payload.containsKey(CHANGE_SPAN_PAYLOAD)) {
            updateItemSize(holder, t)
        }
    }

    /**
     * Requests the image at screenWidth, not itemHeight, so the requested size stays the same when
     * rows shrink.
     */
    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        ImageLoader.withContext(context)
            .loadUrl(imgUrl)
            .cornerRadius(R2.dimen.meeting_dp_2)
            .size(screenWidth)
            .placeholder(R2.drawable2.meeting_rect_avatar, true)
            .into(ivAvatar)
    }

    val dismissVirtualBackground: Boolean
        get() = false
    override fun getVideoContainerId(): Int =
        R2.id.meeting_item_linked_vvc
    override fun getCameraIconId(): Int =
        R2.id.meeting_item_linked_iv_avatar
    override fun getStatViewId(): Int =
        R2.id.meeting_item_linked_debug

    override fun getCallingViewId(): Int =
        R2.id.meeting_item_linked_calling
    override fun getVolumeViewId(): Int =
        R2.id.meeting_item_linked_mvv

    /**
     * Marks rows 0 to datas.size - 1 as changed with the span payload. For example, with 4 users,
     * rows 0 to 3 each reach onExtraPayload and resize.
     */
    fun notifySpanChanged() {
        notifyItemRangeChanged(0, datas.size, payloadBundle(CHANGE_SPAN_PAYLOAD))
    }

    /**
     * Returns true for the row whose uid equals the current user's uid. TextUtils.equals also
     * counts two null uids as equal.
     */
    override fun shouldSkipCamera(
        holder: ViewHolder,
        model: MeetingUserStatusModel
    ): Boolean {
        return TextUtils.equals(
            model.uid,
            MeetingLifeCycleHelper.getInstance().getCurrentUid()
        )
    }

    /**
     * Only stores the new side. Rows already bound keep the old size until notifySpanChanged or a
     * rebind, so call notifySpanChanged after this.
     */
    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    companion object {
        private const val CHANGE_SPAN_PAYLOAD = "PAYLOAD_SPAN"
    }
}
