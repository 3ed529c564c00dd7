/*
 * Screen for managing muted users: a switch toggles mute-all, and a list shows muted users, each
 * with an unmute button. User actions go to MuteUserViewModel, and its three LiveData results come
 * back here: a full list replaces mutedUsers, a single unmuted id removes one row, and the
 * mute-all flag sets the switch.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

class MuteUserActivity : ChildMeetingActivity<MuteUserViewModel>() {

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, MuteUserActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Shared by reference with BannedAdapter, so it is changed in place and followed by a notify
     * call; assigning a new list here would leave the adapter showing the old one.
     */
    val mutedUsers = mutableListOf<MeetingUserStatusModel>()

    override fun initViews() {
        ClickUtils.setOnClickListener(findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_ban_mute),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    viewModel.toggleMuteAll()
                }
            })

        val bannedAdapter =
            BannedAdapter(this, mutedUsers, object : BannedAdapter.OnUnMuteClickListener {
                override fun onUnMuteClick(meetingUserStatusModel: MeetingUserStatusModel) {
                    // Only sends the request; the row is removed later, when unmutedUserIdLiveData
                    // reports success.
                    viewModel.setUserMuted(meetingUserStatusModel.userId, false)
                }
            })

        findViewById<RecyclerView>(R.id.meeting_dialog_vs_ban_rv).adapter = bannedAdapter

        viewModel.mutedUsersLiveData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<List<MeetingUserStatusModel>> {
            override fun onChanged(it: List<MeetingUserStatusModel>) {
                mutedUsers.clear()
                mutedUsers.addAll(it)
                bannedAdapter.notifyDataSetChanged()
                updateEmptyView()
            }
        })

        viewModel.unmutedUserIdLiveData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<String> {
            override fun onChanged(userId: String) {
                var index = 0
                // Removes only the first row whose userId matches, then stops; breaking right
                // after removeAt also keeps the loop from iterating further over a list it just
                // changed. If no row matches, nothing happens.
                for (o in mutedUsers) {
                    if (o.userId == userId) {
                        mutedUsers.removeAt(index)
                        bannedAdapter.notifyItemRemoved(index)
                        updateEmptyView()
                        break
                    }
                    index++
                }
            }
        })

        viewModel.muteAllLiveData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<Boolean> {
            override fun onChanged(it: Boolean) {
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_ban_mute).setSwitchCheck(it)
            }
        })

        // Fetches the list once here; afterwards rows change only through the unmute observer.
        viewModel.loadMutedUsers()
    }

    /**
     * Shows the muted-users item while at least one user is listed; INVISIBLE rather than GONE
     * keeps its space in the layout.
     */
    private fun updateEmptyView() {
        findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_ban_muted)
            .visibility = if (mutedUsers.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun getLayoutResId(): Int {
        return R.layout.meeting_dialog_vs_ban
    }

    override fun getViewModelClass(): Class<MuteUserViewModel> {
        return MuteUserViewModel::class.java
    }

    override fun getTitleResId(): Int = R.string.meeting_live_set_ban
}
