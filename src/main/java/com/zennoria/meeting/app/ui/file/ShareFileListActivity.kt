/*
 * Shows the meeting's shared files and turns each view model LiveData stream into either a list
 * update or a confirmation dialog. New file lists go to FileDiffResultHelper, whose consumer
 * replaces the contents of fileList and then dispatches the computed diff to the adapter. Because
 * the adapter reads that same list, the data and the change notifications stay in step. Dialog
 * confirmations call back into the view model to delete, stop sharing, share or share to a device.
 * initViews registers every observer before requesting the first refresh, and onDestroy releases
 * the helper.
 */
package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import io.reactivex.functions.Consumer

class ShareFileListActivity : ChildMeetingActivity<ShareFileListViewModel>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareFileListActivity::class.java))
        }
    }

    /**
     * The adapter is built on this same list instance, so it must only change inside the diff
     * consumer, right before dispatchUpdatesTo. Any other change would leave the adapter's item
     * count out of step with its notifications.
     */
    private val fileList = mutableListOf<ShareFileCtoModel>()
    private val fileDiffResultHelper by lazy {
        FileDiffResultHelper().apply {
            // The list is swapped before the diff is dispatched so rows rebound by the
            // notifications read the new data. For example, going from 3 files to 2 leaves 2 items
            // in fileList, and the diff then reports one removal.
            resultConsumer = Consumer {
                fileList.clear()
                fileList.addAll(it.shareFiles)
                it.diffResult.dispatchUpdatesTo(shareFileListAdapter)
                // Show the empty state instead of the list when there are no files
                if (fileList.isEmpty()) {
                    findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility =
                        View.INVISIBLE
                } else {
                    findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility =
                        View.INVISIBLE
                    findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility =
                        View.VISIBLE
                }
            }
        }
    }
    private val shareFileListAdapter by lazy { ShareFileListAdapter(this, fileList) }

    override fun initViews() {
        viewModel.apply {

            findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).apply {
                // Rows get a divider inset by meeting_dp_68 at the start and 0 at the end, with a
                // divider drawn after the last row too.
                layoutManager = LinearLayoutManager(this@ShareFileListActivity)
                addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@ShareFileListActivity)
                        .colorResId(R.color.meeting_normal_item_divider)
                        .sizeResId(R.dimen.meeting_dp_divider)
                        .marginResId(R.dimen.meeting_dp_68, R.dimen.meeting_dp_0)
                        .showLastDivider()
                        .build()
                )
                adapter = shareFileListAdapter
            }

            // Every new list from the view model goes through the diff helper rather than straight
            // into the adapter.
            fileListData.observeNonNull(this@ShareFileListActivity, ThreadMutableLiveData.Observer2<List<ShareFileCtoModel>> {
                handleFileList(it)
            })

            // The Boolean value is ignored; any emission only triggers the sharing-state rebind in
            // handleRefresh.
            refreshFlag.observeNonNull(this@ShareFileListActivity, ThreadMutableLiveData.Observer2<Boolean> {
                handleRefresh(it)
            })

            // A file posted here gets a delete confirmation.
            shareFileData.observeNonNull(this@ShareFileListActivity, ThreadMutableLiveData.Observer2<ShareFileCtoModel> {
                showDeleteDialog(it)
            })

            // The pair holds the file and the dialog title text.
            stopShareDialogData.observeNonNull(
                this@ShareFileListActivity,
                ThreadMutableLiveData.Observer2<Pair<ShareFileCtoModel, String>> {
                    showStopShareDialog(it)
                })

            // A file posted here gets the switch confirmation before sharing.
            shareFileWithoutConfirm.observeNonNull(
                this@ShareFileListActivity,
                ThreadMutableLiveData.Observer2<ShareFileCtoModel> {
                    showSwitchDialog(it)
                })

            toastData.observeNonNull(this@ShareFileListActivity, ThreadMutableLiveData.Observer2<String> {
                showShareError(it)
            })

            pendingShareFile.observeNonNull(this@ShareFileListActivity, ThreadMutableLiveData.Observer2<ShareFileCtoModel> {
                showApplyDialog(it)
            })

            // The upload button opens the file selector through ClickUtils instead of a plain
            // click listener.
            ClickUtils.setOnClickListener(findViewById<RoundTextView>(R.id.meeting_vs_file_list_upload), object : ClickUtils.ClickListener {
                override fun onClick() {
                    openFileSelector(this@ShareFileListActivity)
                }
            })

            // The adapter's callback opens a bottom sheet of further actions for the chosen file.
            shareFileListAdapter.listener = (object : ShareFileCallback {
                override fun onFileSelected(shareFileCtoModel: ShareFileCtoModel) {
                    FileMoreBottomDialog.create(shareFileCtoModel)
                        .show(supportFragmentManager, "FileMoreBottomDialog")
                }
            })

            shareFileListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.ItemClickListener() {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    super.onItemClick(view, holder, position)
                    // The position indexes fileList directly, which holds only while the list
                    // matches what the adapter shows.
                    onShareFileClicked(fileList[position])
                }
            })

            // This runs after every observer is registered, so any data the refresh posts has a
            // receiver.
            refreshFileList()
        }
    }

    private fun handleFileList(list: List<ShareFileCtoModel>) {
        fileDiffResultHelper.updateFileList(list)
    }

    private fun handleRefresh(refresh: Boolean) {
        // Every visible row is rebound with the sharing payload. For example, with 5 files the
        // range 0 to 4 is notified. With no files nothing is notified.
        val size = fileList.size
        if (size > 0) {
            shareFileListAdapter.notifyItemRangeChanged(
                0,
                size,
                ShareFileListAdapter.createSharingPayload()
            )
        }
    }

    /**
     * On confirm, the file is passed to the view model's deleteFile.
     */
    private fun showDeleteDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(R.string.meeting_file_delete_dialog_title)
            .setTip(R.string.meeting_file_delete_dialog_tip)
            .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                override fun onRightClick(builder: MeetingDialogFragment) {
                    viewModel.deleteFile(shareFileCtoModel)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * The title is the caller-supplied text. Confirming calls stopShareIfCurrent with the file,
     * and the view model decides whether it applies.
     */
    private fun showStopShareDialog(pair: Pair<ShareFileCtoModel, String>) {
        MeetingDialogFragment.Builder()
            .setTitle(pair.second)
            .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                override fun onRightClick(builder: MeetingDialogFragment) {
                    viewModel.stopShareIfCurrent(pair.first)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * Confirming shares the file straight away through the view model; the left button gets its
     * own label.
     */
    private fun showSwitchDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(R.string.meeting_file_switch_dialog_title)
            .setTip(R.string.meeting_file_switch_dialog_tip)
            .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                override fun onRightClick(builder: MeetingDialogFragment) {
                    viewModel.shareFile(shareFileCtoModel)
                }
            })
            .setLeft(R.string.meeting_file_switch_dialog_left)
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * A single-button dialog shows the error message under a fixed title, with no callback.
     */
    private fun showShareError(msg: String) {
        MeetingDialogFragment.Builder()
            .setTitle(R.string.meeting_dialog_share_file_error)
            .setTip(msg)
            .setSure(R.string.meeting_dialog_i_known)
            .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * Title and message switch to their live variants when the meeting is a live meeting.
     * Confirming calls shareToDevice with the file.
     */
    private fun showApplyDialog(shareFileCtoModel: ShareFileCtoModel) {
        MeetingDialogFragment.Builder()
            .setTitle(if (viewModel.meetingModel.isLiveMeeting()) R.string.meeting_dialog_apply_title_live else R.string.meeting_dialog_apply_title)
            .setTip(if (viewModel.meetingModel.isLiveMeeting()) R.string.meeting_dialog_apply_msg_live else R.string.meeting_dialog_apply_msg)
            .setRight(R.string.meeting_dialog_apply_right)
            .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                override fun onRightClick(builder: MeetingDialogFragment) {
                    viewModel.shareToDevice(shareFileCtoModel)
                }
            })
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    override fun getViewModelClass(): Class<ShareFileListViewModel> {
        return ShareFileListViewModel::class.java
    }

    override fun getNavBarColorRes(): Int {
        return R.color.meeting_dialog_content_bg
    }

    override fun getLayoutResId(): Int {
        return R.layout.meeting_act_vs_file_list
    }

    override fun getTitleResId(): Int {
        return R.string.meeting_file_title
    }

    /**
     * Every activity result is forwarded to the view model without filtering by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The diff helper is lazy, so if nothing used it earlier, this first access creates it just to
     * release it.
     */
    override fun onDestroy() {
        super.onDestroy()
        fileDiffResultHelper.release()
    }
}
