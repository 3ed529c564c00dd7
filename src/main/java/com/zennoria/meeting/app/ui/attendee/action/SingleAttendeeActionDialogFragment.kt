/*
 * Shows a bottom sheet for one meeting attendee, with a header (avatar, name, company, host badge)
 * and a list of actions. The actions depend on the current user's role, the attendee's audio,
 * video and mike state, and the meeting type. onViewCreated builds the ActionModel list, using
 * addActionItems for items shared by several roles, and stores in headCount how many items form
 * the first group so that two divider decorations can set that group apart. Each tap is sent by
 * action id to the view model from the hosting activity, sometimes behind a confirmation dialog,
 * and then the sheet closes. The attendee must be given through newInstance before the view is
 * created.
 */
package com.zennoria.meeting.app.ui.attendee.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvenix.android.image.ImageLoader
import com.melvenix.android.util.DeviceUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.action.ActionAdapter
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance

class SingleAttendeeActionDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set only by newInstance and not kept in the fragment arguments, so after the system
     * recreates the fragment it stays uninitialized and onViewCreated dismisses the sheet.
     */
    private lateinit var meetingUserStatusModel: MeetingUserStatusModel

    /**
     * Resolved once, on first access, from the hosting activity. If the activity does not
     * implement ViewModelProvider2 it is null, and every action tap only closes the sheet.
     */
    val attendeeActionViewModelAdapter: AttendeeActionViewModel? by lazy {
        if (activity is AttendeeActionViewModel.ViewModelProvider2) {
            (activity as AttendeeActionViewModel.ViewModelProvider2).getViewModel2()
        } else
            null
    }

    /**
     * Appends items in a fixed order, each only when its condition holds: close mike (id 4), close
     * camera (3), set as main picture (9), close file share (5) and close screen share (6). These
     * ids are the keys the click handler switches on.
     */
    private fun addActionItems(list: MutableList<ActionModel>, meetingCtoModel: MeetingCtoModel) {
        if (meetingUserStatusModel.isHadAudio) {
            //有音频可关闭
            list.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_close_mike, R.drawable.meeting_personnel_management_mike_off, 4))
        }
        if (meetingUserStatusModel.isHadVideo) {
            //有视频可关闭
            list.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_close_camera, R.drawable.meeting_personnel_management_camera_off, 3))
        }
        if (meetingCtoModel.isHost) {
            // Set-as-main needs the current user to be host of a live meeting in which
            // MeetingState reports nothing active, and the attendee must be connected to the mike
            // and not already the main user.
            if (meetingCtoModel.isLiveMeeting&&!MeetingShowingInstance.getInstance().isAnyActive) {
                if (meetingUserStatusModel.isConMike&&!MeetingShowingInstance.getInstance().isMainUserId(meetingUserStatusModel.userId)) {
                    //连麦中的用户可设为主画面
                    list.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_switch_main, R.drawable.meeting_personnel_management_set_main, 9))
                }
            }
        }
        // This check and the next one depend only on MeetingState and the attendee's userId, not
        // on the current user's role.
        if (MeetingShowingInstance.getInstance().isShareOwner(meetingUserStatusModel.userId)) {
            list.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_close_file, R.drawable.meeting_personnel_management_close_document_share, 5))
        }
        if(MeetingShowingInstance.getInstance().isConMikeUserId(meetingUserStatusModel.userId)){
            list.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_close_screen, R.drawable.meeting_personnel_management_close_screen_share, 6))
        }
    }

    companion object {
        /**
         * Builds the sheet for one attendee by assigning the field directly; using the bare
         * constructor instead leaves the field unset, and the sheet then closes itself.
         */
        fun newInstance(meetingUserStatusModel: MeetingUserStatusModel): SingleAttendeeActionDialogFragment {
            val dialog = SingleAttendeeActionDialogFragment()
            dialog.meetingUserStatusModel = meetingUserStatusModel
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is already in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_attendee_action, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no attendee was supplied, the sheet dismisses without state-loss checks and returns
        // before filling any view.
        if (!::meetingUserStatusModel.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // Reading the lazy property forces the view model lookup now, while the activity is
        // attached, so later click and confirmation callbacks reuse that result.
        attendeeActionViewModelAdapter
        // Loads the avatar through a URL sized to 180 by getSizedUrl.
        ImageLoader.loadImage(
                context,
                ImageLoader.getSizedUrl(meetingUserStatusModel.personAvatar, 180),
                requireView().findViewById<ImageView>(R.id.meeting_dialog_action_attendee_avatar)
        )
        requireView().findViewById<TextView>(R.id.meeting_dialog_action_attendee_name)
                .text = meetingUserStatusModel.personName
        requireView().findViewById<TextView>(R.id.meeting_dialog_action_attendee_company)
                .text = meetingUserStatusModel.personCompanyName
        // The badge shows whether the attendee, not the current user, is host.
        val isHost = MeetingLifeCycleHelper.getInstance().isHost(meetingUserStatusModel.userId)
        requireView().findViewById<ImageView>(R.id.meeting_dialog_action_attendee_iv_host)
                .visibility = if (isHost) View.VISIBLE else View.GONE
        // Counts the items above the group separator; the decorations below compare each position
        // with headCount - 1. If it stays 0, no position matches and the separator never appears.
        var headCount = 0
        val actions = mutableListOf<ActionModel>()
        // With no meeting model the list stays empty and headCount stays 0.
        MeetingLifeCycleHelper.getInstance().meetingModel?.also { meetingCtoModel ->
            if (meetingCtoModel.isHost) {
                // When a host opens their own entry, transfer host (0) is alone in the first group
                // (headCount 1) and the shared items follow below the separator.
                if (meetingCtoModel.isHost(meetingUserStatusModel.userId)) {
                    //对host自己的操作
                    actions.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_transfer_host, R.drawable.meeting_personnel_management_transfer_chair, 0))
                    headCount = actions.size
                    addActionItems(actions, meetingCtoModel)
                } else {
                    //对其他人操作
                    addActionItems(actions, meetingCtoModel)
                    // In host mode, an attendee who is not applying for the mike gets disconnect
                    // (1) when connected, else allow (2). Example: attendee with audio and video,
                    // connected, and the checks for 9, 5 and 6 fail: items 4, 3, 1 give headCount
                    // 3, and ban or remove lands at position 3 after the separator.
                    if (meetingCtoModel.isHostMode) {
                        if (!meetingUserStatusModel.isApplyMike) {
                            actions.add(
                                if (meetingUserStatusModel.isConMike) {
                                    ActionModel.ofTitleAndIcon(R.string.meeting_action_down_con_mike, R.drawable.meeting_personnel_management_disconnect, 1)

                                } else {
                                    ActionModel.ofTitleAndIcon(R.string.meeting_action_allow_con_mike, R.drawable.meeting_personnel_management_apply, 2)
                                }
                            )
                        }
                    }
                    headCount = actions.size
                    // The last item is ban (7) in a live meeting and remove (8) otherwise, and it
                    // sits alone after the separator.
                    if (meetingCtoModel.isLiveMeeting) {
                        actions.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_ban_it, R.drawable.meeting_personnel_management_forbidden_words, 7))
                    } else {
                        actions.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_deny_it, R.drawable.meeting_personnel_management_block, 8))
                    }
                }
            } else {
                // Because also is inline, this return leaves onViewCreated itself. For a non-host
                // viewing someone else no adapter is attached, so only the header shows.
                if(!meetingUserStatusModel.isMe){
                    return
                }
                //非主持人只能操作自己,连麦中可断开连接
                addActionItems(actions, meetingCtoModel)
                headCount = actions.size
                // Disconnect is added after headCount is taken, so for a non-host it appears below
                // the separator.
                if(meetingUserStatusModel.isConMike&&meetingCtoModel.isHostMode){
                    actions.add(ActionModel.ofTitleAndIcon(R.string.meeting_action_down_con_mike, R.drawable.meeting_personnel_management_disconnect, 1))
                }
            }
        }

        // Without an attached activity no adapter or decorations are set.
        activity?.let {
            val adapter = ActionAdapter(it, actions)
            // The library's visibility provider returns true to hide a divider, so this thin,
            // inset divider is drawn under every item except the last one of the first group.
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(it)
                    .colorResId(R.color.meeting_normal_divider)
                    .sizeResId(R.dimen.meeting_dp_divider)
                    .marginResId(R.dimen.v10_spacing_dz5, R.dimen.meeting_dp_0)
                    .visibilityProvider { position, _ ->
                        position == headCount - 1
                    }
                    .build()
            )
            // Opposite of the first decoration: a wider band in the dialog background colour is
            // drawn only under position headCount - 1, which separates the two groups.
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(it)
                    .colorResId(R.color.meeting_dialog_bg)
                    .sizeResId(R.dimen.v10_spacing_dz2)
                    .visibilityProvider { position, _ ->
                        position != headCount - 1
                    }
                    .build()
            )
            // Looks up the tapped item's action id in actions, so dispatch depends on the id and
            // not on where the item sits in the list.
            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, position: Int) {
                    super.onItemClick(view, holder, position)
                    when (actions[position].actionId) {
                        0 -> {
                            //转移主持人
                            attendeeActionViewModelAdapter?.transferHost(activity!!)
                        }
                        1 -> {
                            //取消连麦
                            attendeeActionViewModelAdapter?.postUserStatus(meetingUserStatusModel)
                        }
                        // Remove (8) asks for confirmation first; kickUser runs only when the
                        // right button is pressed.
                        8 -> {
                            //移除
                            MeetingDialogFragment.Builder()
                                .setTitle(DeviceUtils.getFormattedString(R.string.meeting_action_remove_second, meetingUserStatusModel.personName))
                                .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                                    override fun onClick(dialog: MeetingDialogFragment?) {
                                        //移除
                                        attendeeActionViewModelAdapter?.kickUser(meetingUserStatusModel)
                                    }
                                })
                                .create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                        }
                        4 -> {
                            //禁言
                            attendeeActionViewModelAdapter?.closeUserMic(meetingUserStatusModel.userId)
                        }
                        3 -> {
                            //禁止上传视频
                            attendeeActionViewModelAdapter?.closeUserCamera(meetingUserStatusModel.userId)
                        }
                        // Ban (7) asks for confirmation, then calls setUserMicState with true for
                        // the attendee's userId.
                        7 -> {
                            //禁言
                            MeetingDialogFragment.Builder()
                                .setTitle(DeviceUtils.getFormattedString(R.string.meeting_dialog_mute_title, meetingUserStatusModel.personName))
                                .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                                    override fun onClick(dialog: MeetingDialogFragment?) {
                                        //禁言
                                        attendeeActionViewModelAdapter?.setUserMicState(meetingUserStatusModel.userId, true)
                                    }
                                })
                                .create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                        }
                        // Switching the main picture (9) asks for confirmation and then passes the
                        // attendee to revokeMike.
                        9 -> {
                            //切换主画面
                            MeetingDialogFragment.Builder()
                                .setTitle(DeviceUtils.getFormattedString(R.string.meeting_dialog_switch_title, meetingUserStatusModel.personName))
                                .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                                    override fun onClick(dialog: MeetingDialogFragment?) {
                                        attendeeActionViewModelAdapter?.revokeMike(meetingUserStatusModel)
                                    }
                                })
                                .create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                        }
                        // Ids 5 and 6 both call updateStopShareTitle, which takes no attendee
                        // argument.
                        5 -> {
                            //停止共享文件
                            attendeeActionViewModelAdapter?.updateStopShareTitle()
                        }
                        6 -> {
                            attendeeActionViewModelAdapter?.updateStopShareTitle()
                        }
                        // Allow (2) passes the attendee's userId to requestHostTransfer.
                        2 -> {
                            //允许连麦
                            attendeeActionViewModelAdapter?.requestHostTransfer(meetingUserStatusModel.userId)
                        }
                        else -> {

                        }
                    }
                    // Runs for every id, including those that opened a confirmation. That dialog
                    // is shown through the fragment manager this sheet belongs to, so closing the
                    // sheet does not remove it, and its callback still holds the captured view
                    // model and attendee.
                    dismissAllowingStateLoss()
                }
            })
            // The adapter is attached last, after its click listener and both decorations are in
            // place.
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).adapter =
                adapter
        }
    }

}
