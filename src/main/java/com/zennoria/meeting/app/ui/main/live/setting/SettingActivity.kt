/*
 * Lists a room's settings menu. Three rows open the title, privacy and muted-user screens, and the
 * title row also shows the current room title as its tip. The title reaches this screen only
 * through SettingViewModel.titleLiveData2. The view model seeds that value with the meeting's
 * title and updates it from meeting lifecycle events, so a title change reported by the helper
 * updates the tip without a reload.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Activity
import android.content.Intent
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.app.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.app.ui.main.live.title.SetTitleActivity
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout

class SettingActivity : ChildMeetingActivity<SettingViewModel>() {

    override fun initViews() {
        ClickUtils.setClickListener(findViewById(R.id.meeting_dialog_vs_setting_title),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Each row only starts its child screen and expects no result back, so any
                    // updates arrive through the view model's observer.
                    SetTitleActivity.start(this@SettingActivity)
                }
            })
        ClickUtils.setClickListener(findViewById(R.id.meeting_dialog_vs_setting_privacy),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    SetPrivacyActivity.start(this@SettingActivity)
                }
            })
        ClickUtils.setClickListener(findViewById(R.id.meeting_dialog_vs_setting_ban),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    MuteUserActivity.start(this@SettingActivity)
                }
            })

        // Only the title is observed; privacy and mute state are not shown on this screen.
        viewModel.titleLiveData2.observe(this, object : ThreadMutableLiveData.Observer<String> {
            override fun onChanged(value: String) {
                // A null title posted here fails, since updateTitle takes a non-null
                // String.
                updateTitle(value)
            }

            private fun updateTitle(title: String) {
                findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_title).setTip(title)
            }
        })
    }

    override fun getViewModelClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_setting

    override fun getTitleResId(): Int = R.string.meeting_function_set

    companion object {
        fun start(activity: Activity) {
            // Needs no extras; the child screens work from the room state their base classes
            // provide.
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }
}
