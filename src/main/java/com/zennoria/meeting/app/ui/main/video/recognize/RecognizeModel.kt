/*
 * Wraps one recognition message as a caption row that holds its display text, a stable outUUID and
 * the creation time used for merging.
 */
package com.zennoria.meeting.app.ui.main.video.recognize

import com.zennoria.meeting.app.recognize.RecognizeMessage
import java.util.UUID

/**
 * cto转ui数据用来展示
 *  @param outUUID 外部传递过来的唯一UUID，确保移除数据和新增数据时不会冲突
 */
data class RecognizeModel(
    val outUUID: String = UUID.randomUUID().toString(),
    val data: RecognizeMessage.RecognizeData,
    val showText: String? = data.allText,
    val addTime: Long = System.currentTimeMillis()
) {
    /**
     * Equality uses outUUID only, so a merged row with new text still matches its earlier version
     * in the diff.
     */
    override fun equals(other: Any?): Boolean {
        return other is RecognizeModel && other.outUUID == this.outUUID
    }
}
