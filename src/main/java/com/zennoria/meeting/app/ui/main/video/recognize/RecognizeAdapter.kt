/*
 * Binds each caption row: a full bind sets the caption text and loads the speaker avatar as a
 * circular-bordered thumbnail, while a payload bind only resets the text, so rows refreshed
 * through the diff keep their loaded avatar.
 */
package com.zennoria.meeting.app.ui.main.video.recognize

import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R

/**
 * 语音识别列表的适配器
 */
class RecognizeAdapter(
    private val fragment: Fragment,
    datas: List<RecognizeModel>
) : CommonPayloadsAdapter<RecognizeModel>(
    fragment.context,
    R.layout.meeting_item_recognize,
    datas
) {

    override fun convert(
        holder: ViewHolder,
        recognizeModel: RecognizeModel,
        position: Int
    ) {
        holder.setText(R.id.meeting_item_recognize_tv, recognizeModel.showText)
        ImageLoader.withFragment(fragment)
            .withThumbnail(recognizeModel.data.avatar)
            .withCircleBorder()
            .into(holder.getView(R.id.meeting_item_recognize_avatar))
    }

    /**
     * Called when the diff gives a non-empty payload for a row whose caption changed; only the
     * text is rebound, so no new avatar load starts.
     */
    override fun convertPayloads(
        holder: ViewHolder,
        recognizeModel: RecognizeModel,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.setText(R.id.meeting_item_recognize_tv, recognizeModel.showText)
    }
}
