/*
 * Binds each ShareFileCtoModel to a list row with its file name, a tip line, a status label and a
 * type icon, and passes taps on the row's more button to listener. convert does a full bind.
 * convertPayloads does partial updates from Bundle payloads: a sharing key re-binds only the tip,
 * and a convert key re-binds both the status icon and the tip. The tip reads the shared
 * MeetingState, so rows need a refresh, for example with createSharingPayload, when the shared
 * file changes. The clicked model is stored on the more button's tag, and both bind paths reset
 * it.
 */
package com.zennoria.meeting.app.ui.file

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.miratra.StringUtils
import com.melvenix.android.util.DeviceUtils
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.logging.Logger
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.MeetingState

/**
 * Description:文件列表的 adapter
 */
class ShareFileListAdapter(
        context: Context,
        shareFileCtoModels: List<ShareFileCtoModel>
) : CommonPayloadsAdapter<ShareFileCtoModel>(
    context,
    R.layout.meeting_item_share_file,
    shareFileCtoModels
) {
    /**
     * Gets onFileSelected for the row whose more button was tapped; while null, taps do nothing.
     */
    var listener: ShareFileCallback? = null
    /**
     * The more button shows when StringUtils.isCurrentUser matches the file's userId or the
     * lifecycle helper reports host. Its tag holds the model so moreClickListener can find it
     * without a position lookup.
     */
    override fun convert(holder: ViewHolder, shareFileCtoModel: ShareFileCtoModel, position: Int) {
        holder.setText(R.id.meeting_item_share_file_title, shareFileCtoModel.fileName)
                // 自己上传的文件或主持人才显示更多按钮
                .setVisible(
                        R.id.meeting_item_share_file_more,
                        StringUtils.isCurrentUser(
                                shareFileCtoModel.userId
                        ) || MeetingLifeCycleHelper.getInstance().isHost
                )
                .setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
                .setOnClickListener(R.id.meeting_item_share_file_more, moreClickListener)
        bindTip(holder, shareFileCtoModel)
        bindStatusIcon(holder, shareFileCtoModel)
    }

    override fun convertPayloads(
            holder: ViewHolder,
            shareFileCtoModel: ShareFileCtoModel,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // Tag and listener are set again here so a payload-only bind still hands this position's
        // current model to the click handler.
        holder.setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
                .setOnClickListener(R.id.meeting_item_share_file_more, moreClickListener)
        // Non-Bundle payloads are skipped. A Bundle with both keys enters both branches, so
        // bindTip then runs twice.
        payloads.forEach {
            if (it is Bundle) {
                if (it.containsKey("PAYLOAD_SHARING")) {
                    Logger.d("convert", "PAYLOAD_SHARING")
                    bindTip(holder, shareFileCtoModel)
                }
                if (it.containsKey("PAYLOAD_CONVERT")) {
                    Logger.d("convert", "PAYLOAD_CONVERT")
                    bindStatusIcon(holder, shareFileCtoModel)
                    bindTip(holder, shareFileCtoModel)
                }
            }
        }
    }

    /**
     * 提示文字：正在分享、不支持的文件或上传者名称
     */
    private fun bindTip(holder: ViewHolder, fileCtoModel: ShareFileCtoModel) {
        // Cases are checked in order, so a file matching shareState.shareId shows the sharing text
        // even if it is also unsupported.
        val meetingState = MeetingState.getInstance()
        val shareState = meetingState.shareState
        if (shareState.shareId == fileCtoModel.id) { // 正在分享的内容
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fct2)
                    .setText(
                            R.id.meeting_item_share_file_tip,
                            DeviceUtils.getFormattedString(
                                    R.string.meeting_file_format_sharing,
                                    shareState.statusText
                            )
                    )
        } else if (fileCtoModel.isUnSupportFile()) { // 不支持的文件
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fc4)
                    .setText(R.id.meeting_item_share_file_tip, fileCtoModel.errorMsg)
        } else {
            // For the current user's own file the name goes through the me format string; any
            // other uploader's name is shown as is.
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fcu5)
                    .setText(
                            R.id.meeting_item_share_file_tip,
                            if (StringUtils.isCurrentUser(fileCtoModel.userId)) DeviceUtils.getFormattedString(
                                    R.string.meeting_file_item_format_name_me,
                                    fileCtoModel.name
                            ) else fileCtoModel.name
                    )
        }
    }

    private fun bindStatusIcon(holder: ViewHolder, fileCtoModel: ShareFileCtoModel) {
        // A successful file hides the status label. Otherwise it reads uploading in fct2 while
        // converting, or fail in fc4.
        if (fileCtoModel.isSuccess()) {
            holder.setVisible(R.id.meeting_item_share_file_converting, false)
        } else {
            holder.setVisible(R.id.meeting_item_share_file_converting, true)
                    .setTextRes(
                            R.id.meeting_item_share_file_converting,
                            if (fileCtoModel.isConverting()) R.string.meeting_file_uploading else R.string.meeting_file_fail
                    )
                    .setTextColorRes(
                            R.id.meeting_item_share_file_converting,
                            if (fileCtoModel.isConverting()) R.color.fct2 else R.color.fc4
                    )
        }
        // The icon comes from the placeholder resource that getFileIconRes picks, with rounded
        // corners, and gets a tint overlay unless the file succeeded.
        ImageLoader.withContext(context)
                .placeholderResource(getFileIconRes(fileCtoModel))
                .cornerRadius(R.dimen.meeting_dp_4)
                .also {
                    if (!fileCtoModel.isSuccess()) {
                        // 未成功的文件 加上遮罩颜色
                        it.tint(R.color.fcu1_70)
                    }
                }
                .into(holder.getView(R.id.meeting_item_share_file_icon) as ImageView)
    }

    /**
     * fileExt must match exactly, including case, or the file name is checked instead. For
     * example, fileExt "PDF" with fileName "a.pdf" gives the pdf icon, and fileExt null with
     * "plan.docx" gives the word icon.
     */
    private fun getFileIconRes(fileCtoModel: ShareFileCtoModel): Int {
        fileCtoModel.fileExt?.let {
            when {
                TextUtils.equals("ppt", it) || TextUtils.equals("pptx", it) -> return R.drawable.meeting_file_ppt
                TextUtils.equals("doc", it) || TextUtils.equals("docx", it) -> return R.drawable.meeting_file_word
                TextUtils.equals("pdf", it) -> return R.drawable.meeting_file_pdf
                else -> Unit
            }
        }
        // 扩展名无法识别时按文件名判断
        val fileName = fileCtoModel.fileName
        return when {
            fileName.endsWith(".ppt") || fileName.endsWith("pptx") -> R.drawable.meeting_file_ppt
            fileName.endsWith(".doc") || fileName.endsWith("docx") -> R.drawable.meeting_file_word
            fileName.endsWith(".pdf") -> R.drawable.meeting_file_pdf
            else -> R.drawable.meeting_file_unknown
        }
    }

    /**
     * If the view's tag is not a ShareFileCtoModel, the tap is ignored.
     */
    private val moreClickListener = View.OnClickListener {
        (it.tag as? ShareFileCtoModel)?.let { shareFileCtoModel ->
            listener?.onFileSelected(shareFileCtoModel)
        }
    }

    companion object {
        /**
         * Only the PAYLOAD_SHARING key matters, since convertPayloads only checks containsKey.
         */
        fun createSharingPayload(): Bundle {
            return Bundle().apply {
                putString("PAYLOAD_SHARING", "")
            }
        }
    }
}
