/*
 * Bottom sheet of actions for one shared file, built through Factory.create with the model it acts
 * on. When its view is created, it shows the file name and wires the cancel button. It then
 * decides what the two action slots show: re-upload or nothing in the first slot for a failed
 * file, stop-sharing or nothing otherwise, and delete in the second slot in every case. Each
 * action passes the model to ShareFileListViewModel and then dismisses the sheet.
 */
package com.zennoria.meeting.app.ui.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miratra.StringUtils
import com.flyco.roundview.RoundTextView
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment

class FileMoreBottomDialog : SingleBottomSheetDialogFragment() {

    /**
     * Resolved lazily on the first action click, so the activity must be attached by then; the !!
     * throws otherwise.
     */
    private val viewModel by lazy {
        ChildMeetingViewModel.createViewModel(activity!!, ShareFileListViewModel::class.java)
    }

    /**
     * Assigned only in Factory.create, and onViewCreated reads it, so an instance not made through
     * create fails when its view is built.
     */
    private lateinit var shareFileCtoModel: ShareFileCtoModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.meeting_dialog_file_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RoundTextView>(R.id.meeting_dialog_file_more_name).text =
            shareFileCtoModel.fileName
        requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_cancel)
            .apply {
                ClickUtils.setClickListener(this, object : ClickUtils.ClickListener {
                    override fun onClick() {
                        dismissAllowingStateLoss()
                    }
                })
            }
        val tv0: TextView = requireView().findViewById(R.id.meeting_dialog_file_more_tv0)
        val tv1: TextView = requireView().findViewById(R.id.meeting_dialog_file_more_tv1)
        // 转换失败
        if (shareFileCtoModel.isFail() && StringUtils.isEmpty(shareFileCtoModel.userId)) {
            // Failures that isUnSupportFile reports get only delete; other failures can also be
            // re-uploaded.
            if (shareFileCtoModel.isUnSupportFile()) {
                tv0.visibility = View.GONE
                bindDeleteAction(tv1)
            } else {
                bindReUploadAction(tv0)
                bindDeleteAction(tv1)
            }
            return
        }
        // Stop is offered only when the share check passes for this file's id and the user is
        // either the host or the one sharing.
        if (MeetingShowingInstance.getInstance().isShareUserId(shareFileCtoModel.id)) {
            // 停止共享
            if (MeetingLifeCycleHelper.getInstance().isHost() || MeetingShowingInstance.getInstance()
                    .isSelfSharing
            ) {
                bindStopAction(tv0)
            } else {
                tv0.visibility = View.GONE
            }
        } else {
            tv0.visibility = View.GONE
        }

        // Reached by every path that did not return above, so the second slot is delete here as
        // well.
        bindDeleteAction(tv1)
    }

    private fun bindReUploadAction(view: TextView) {
        view.setText(R.string.meeting_file_more_re_upload)
        ClickUtils.setClickListener(view, object : ClickUtils.ClickListener {
            override fun onClick() {
                viewModel.addFileToShare(shareFileCtoModel)
                // Dismissing with state loss allowed avoids an exception if the click lands after
                // the fragment's state was saved.
                dismissAllowingStateLoss()
            }
        })
    }

    private fun bindStopAction(view: TextView) {
        view.setText(R.string.meeting_file_more_stop)
        ClickUtils.setClickListener(view, object : ClickUtils.ClickListener {
            override fun onClick() {
                viewModel.requestStopShareDialog(shareFileCtoModel)
                dismissAllowingStateLoss()
            }
        })
    }

    private fun bindDeleteAction(view: TextView) {
        view.setText(R.string.meeting_file_more_delete)
        ClickUtils.setClickListener(view, object : ClickUtils.ClickListener {
            override fun onClick() {
                viewModel.requestDeleteConfirm(shareFileCtoModel)
                dismissAllowingStateLoss()
            }
        })
    }

    companion object Factory {
        fun create(shareFileCtoModel: ShareFileCtoModel): FileMoreBottomDialog {
            val fileMoreBottomDialog = FileMoreBottomDialog()
            fileMoreBottomDialog.shareFileCtoModel = shareFileCtoModel
            return fileMoreBottomDialog
        }
    }
}
