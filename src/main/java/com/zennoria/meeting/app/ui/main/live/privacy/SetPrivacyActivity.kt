/*
 * Shows and edits a room's privacy settings. Two exclusive rows pick the visibility mode, and two
 * switch rows flip forwarding and the display-connect flag. Each click only calls
 * SetPrivacyViewModel, which sends the request and, on success, updates its stored MeetingPrivacy
 * and pushes it to privacyLiveData. The one observer registered here redraws all four rows from
 * that object, so the views change only after the server accepts a change. initViews wires the
 * clicks, registers the observer, then calls loadPrivacy to fill the rows from the server.
 */
package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingPrivacy
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel>() {

    override fun initViews() {
        ClickUtils.setClickListener(
            findViewById(R.id.meeting_dialog_vs_privacy_look_all),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Passes true for the see-all row, which the view model stores as privacy
                    // value 0.
                    viewModel.setPrivacyMode(true)
                }
            })
        ClickUtils.setClickListener(
            findViewById(R.id.meeting_dialog_vs_privacy_look_link),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    viewModel.setPrivacyMode(false)
                }
            })
        ClickUtils.setClickListener(
            findViewById(R.id.meeting_dialog_vs_privacy_forward),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // The view model, not this activity, works out the new switch state from its
                    // stored settings, so the switch stays as drawn until the request succeeds.
                    viewModel.toggleForward()
                }
            })
        ClickUtils.setClickListener(
            findViewById(R.id.meeting_dialog_vs_privacy_apply),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    viewModel.toggleDisplayConnect()
                }
            })

        viewModel.privacyLiveData.observe(this, object : ThreadMutableLiveData.Observer<MeetingPrivacy> {
            override fun onChanged(value: MeetingPrivacy) {
                applyPrivacy(value)
            }

            private fun applyPrivacy(meetingPrivacy: MeetingPrivacy) {
                // Both selection rows come from isPrivacy(), so exactly one of them is checked for
                // any settings object.
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_all)
                    .setSelectCheck(meetingPrivacy.isPrivacy())
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_link)
                    .setSelectCheck(!meetingPrivacy.isPrivacy())
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_forward)
                    .setSwitchCheck(meetingPrivacy.getForward() == null || meetingPrivacy.getForward() != 0)
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_apply)
                    .setSwitchCheck(meetingPrivacy.getDisplayConnect() == null || meetingPrivacy.getDisplayConnect() != 0)
            }
        })
        // Fetches the current settings; until that succeeds no value has been posted, so the rows
        // keep what the layout draws.
        viewModel.loadPrivacy()
    }

    override fun getViewModelClass(): Class<SetPrivacyViewModel> = SetPrivacyViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_privacy

    override fun getTitleResId(): Int = R.string.meeting_live_set_privacy

    companion object {
        /**
         * Takes no extras because the view model reads the room itself through roomId.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetPrivacyActivity::class.java))
        }
    }
}
