/*
 * Shows a meeting phone-call screen in one of two states, chosen by a boolean in the fragment
 * arguments. In calling mode it fills the caller header from PhoneCallingViewModel's
 * meetingCalling and wires the reject and accept buttons. When answerLiveData emits, it drops that
 * view model and switches to the in-call layout. The in-call layout observes the LiveData objects
 * on MeetingViewModel's UI helper (accepted state, person info, mic, speaker, call time) and sends
 * button taps back to MeetingViewModel. Pause and resume reach the calling view model only while
 * the fragment still holds it.
 */
package com.zennoria.meeting.app.ui.main.phone

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melvenix.android.ui.StatusBarUtils
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel

/**
 * 电话会议页：来电时显示接听/拒接布局，否则显示通话中布局
 */
class PhoneNormalFragment : Fragment() {

    /**
     * Resolved on first access. In this class that first access happens from onViewCreated onward,
     * when the fragment already has an activity.
     */
    private val meetingViewModel: MeetingViewModel by lazy {
        MeetingViewModel.obtain(activity)
    }

    /**
     * Read again on each access. Missing arguments or a missing key give false, so a fragment made
     * by create() goes straight to the in-call layout.
     */
    private val isCallingMode: Boolean
        get() = arguments?.getBoolean(KEY_CALLING_MODE) == true
    /**
     * Set only in calling mode, and cleared by the answer callback. Click handlers and lifecycle
     * forwarding reach it through safe calls, so after the answer they do nothing.
     */
    private var callingViewModel: PhoneCallingViewModel? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_fra_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isCallingMode) {
            // meetingCalling is nullable. When it is null the header views keep their layout
            // defaults, but the groups, buttons and answer observer below are still set up.
            callingViewModel = PhoneCallingViewModel.getInstance(activity!!).apply {
                meetingCalling?.run {
                    requireView().findViewById<ImageView>(R.id.meeting_fra_phone_avatar).let {
                        // The same avatar URL is loaded twice: once with a circle border into the
                        // avatar view, and once blurred and tinted into the background view below.
                        ImageLoader.withFragment(this@PhoneNormalFragment)
                                .withCircleBorder()
                                .loadUrl(avatar)
                                .into(it)
                    }
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_name).let {
                        it.text = name
                    }
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_part).let {
                        it.text = department
                    }
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                        // While ringing, the title goes in the time slot. The recordTimeData
                        // observer overwrites this view only after the normal layout is shown.
                        it.text = title
                    }
                    requireView().findViewById<ImageView>(R.id.meeting_fra_phone_background).let {
                        ImageLoader.withFragment(this@PhoneNormalFragment)
                                .blur()
                                .tint(R.color.fcu4_95)
                                .loadUrl(avatar)
                                .into(it)
                    }
                }
            }
            // The collapse button is hidden while ringing. showNormalLayout makes it visible again
            // and adds the status-bar offset.
            requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).visibility = View.INVISIBLE
            requireView().findViewById<Group>(R.id.meeting_fra_phone_group_calling).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.meeting_fra_phone_group_normal).visibility = View.GONE

            //拒接
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_reject).apply {
                ClickUtils.setClickListener(this, object : ClickUtils.ClickListener {
                    override fun onClick() {
                        // Safe call: once the answer callback has nulled the view model, a late
                        // tap on reject or accept does nothing.
                        callingViewModel?.reject(activity!!)
                    }
                })
            }

            //接听
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_accept).apply {
                ClickUtils.setClickListener(this, object : ClickUtils.ClickListener {
                    override fun onClick() {
                        callingViewModel?.join(activity!!)
                    }
                })
            }


            // The emitted value is not checked, so any emission (true or false) switches the
            // layout. The observer removes this fragment's observers and nulls the view model
            // before switching, so the switch runs once per registration.
            callingViewModel?.answerLiveData?.observeCallback(this, object : ThreadMutableLiveData.Observer<Boolean> {
                override fun onChanged(aBoolean: Boolean) {
                    callingViewModel?.answerLiveData?.removeObservers(this@PhoneNormalFragment)
                    callingViewModel = null
                    // Passes false so phonePersonData is not observed, because the caller header
                    // was already filled from meetingCalling.
                    showNormalLayout(false)
                }
            })
            // Returns early so the calling path does not also run showNormalLayout(true) straight
            // away.
            return
        }
        showNormalLayout(true)
    }

    /**
     * needListenCallingIn only controls the phonePersonData observer; every other observer and
     * click listener is registered on each call. Each view reaches this method once: either
     * directly from onViewCreated or from the answer callback.
     */
    private fun showNormalLayout(needListenCallingIn: Boolean) {
        requireView().findViewById<Group>(R.id.meeting_fra_phone_group_calling).visibility = View.GONE
        requireView().findViewById<Group>(R.id.meeting_fra_phone_group_normal).visibility = View.VISIBLE
        requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).visibility = View.VISIBLE
        // The status-bar offset is applied only on API 23 and above; lower versions keep the
        // margin from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val heightStatusBar = StatusBarUtils.getStatusBarHeight(activity)
            requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).apply {
                val lp = layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    // Adds to the existing margin rather than replacing it. For example, a 16px
                    // margin with a 72px status bar becomes 88px, and a second call on the same
                    // view would add 72px again.
                    lp.topMargin += heightStatusBar
                    // Assigning layoutParams again requests a layout pass, which makes the changed
                    // margin take effect.
                    layoutParams = lp
                }
            }
        }

        // Runs once before observing, so the time text and hang-up label are correct even before
        // callAcceptedData emits.
        updateCallStatus()
        meetingViewModel.getUiHelper().callAcceptedData.observeCallback(this, object : ThreadMutableLiveData.Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                updateCallStatus()
            }
        })

        if (needListenCallingIn) {
            meetingViewModel.getUiHelper().phonePersonData.observeCallback(this, object : ThreadMutableLiveData.Observer<MeetingUserStatusModel> {
                override fun onChanged(t: MeetingUserStatusModel) {
                    requireView().findViewById<ImageView>(R.id.meeting_fra_phone_avatar).let {
                        ImageLoader.withFragment(this@PhoneNormalFragment)
                                .withCircleBorder()
                                .loadUrl(t.getPersonAvatar())
                                .into(it)
                    }
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_name).let {
                        it.text = t.getPersonName()
                    }
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_part).let {
                        it.text = t.getDepartmentName()
                    }
                    requireView().findViewById<ImageView>(R.id.meeting_fra_phone_background).let {
                        ImageLoader.withFragment(this@PhoneNormalFragment)
                                .blur()
                                .tint(R.color.fcu4_95)
                                .loadUrl(t.getPersonAvatar())
                                .into(it)
                    }
                }
            })
        }

        //麦克风状态
        meetingViewModel.getUiHelper().mikeStatusData.observeCallback(this, object : ThreadMutableLiveData.Observer<Int> {
            override fun onChanged(t: Int) {
                // Only the value 1 shows the mic-on icon; any other value shows mic-off.
                if (t == 1) {
                    requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).setImageResource(R.drawable.meeting_surface_mike_on)
                } else {
                    requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).setImageResource(R.drawable.meeting_surface_mike_off)
                }
            }
        })

        //扬声器
        meetingViewModel.getUiHelper().speakerStatusData.observeCallback(this, object : ThreadMutableLiveData.Observer<Int> {
            override fun onChanged(t: Int) {
                // 0 shows the headset icon disabled, 1 shows the speaker icon, and any other value
                // shows speaker-off. Only the 1 and else branches set a tint, so the 0 branch
                // keeps whatever tint was applied last.
                when (t) {
                    0 -> {
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).setImageResource(R.drawable.meeting_surface_headset)
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).getIconView().setEnableWithAlpha(false)
                    }
                    1 -> {
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).setImageResource(R.drawable.speaker_surface)
                        // context!! throws if this runs while the fragment is detached. The
                        // observer's owner is the fragment itself, not its view lifecycle.
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).getIconView().imageTintList = ContextCompat.getColorStateList(context!!, R.color.meeting_icon_light)
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).getIconView().setEnableWithAlpha(true)
                    }
                    else -> {
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).setImageResource(R.drawable.meeting_speakeroff_surface)
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).getIconView().imageTintList = ContextCompat.getColorStateList(context!!, R.color.meeting_icon_light)
                        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).getIconView().setEnableWithAlpha(true)
                    }
                }
            }
        })

        //通话时长
        meetingViewModel.getUiHelper().recordTimeData.observeCallback(this, object : ThreadMutableLiveData.Observer<String> {
            override fun onChanged(t: String) {
                // The running time is shown only when the call is not ringing and the phone is
                // connected; otherwise the waiting text is shown. For a non-creator who is not
                // connected, this replaces the blank that updateCallStatus sets.
                if (!MeetingLifeCycleHelper.getInstance().isCallRinging() && meetingViewModel.isPhoneConnected()) {
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                        it.text = t
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                        it.setText(R.string.meeting_phone_waiting_join)
                    }
                }
            }
        })

        //静音
        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_mike).run {
            ClickUtils.setClickListener(this.getIconView(), object : ClickUtils.ClickListener {
                override fun onClick() {
                    meetingViewModel.toggleMike()
                }
            })
        }

        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off).run {
            ClickUtils.setClickListener(this.getIconView(), object : ClickUtils.ClickListener {
                override fun onClick() {
                    meetingViewModel.hangUpPhone()
                }
            })
        }

        //扬声器切换
        requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_speaker).run {
            ClickUtils.setClickListener(this.getIconView(), object : ClickUtils.ClickListener {
                override fun onClick() {
                    meetingViewModel.toggleSpeaker()
                }
            })
        }

        //收起
        requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_phone_sus).apply {
            ClickUtils.setClickListener(this, object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Collapse does not close the fragment here; it passes the activity to
                    // MeetingViewModel.checkSystemAlertAndEnter.
                    meetingViewModel.checkSystemAlertAndEnter(activity!!)
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarded only while in calling mode before the answer; after that callingViewModel is
        // null and nothing is called.
        callingViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel?.onResume()
    }

    /**
     * Creator: if ringing or not connected, shows the waiting text and the cancel label; otherwise
     * shows the meeting time and the hang-up label. For example, a creator whose phone is
     * connected but still ringing gets waiting and cancel. Non-creator: shows the time if
     * connected, else blank, and always the hang-up label.
     */
    private fun updateCallStatus() {
        if (meetingViewModel.meetingModel.isCreator()) {
            if (MeetingLifeCycleHelper.getInstance().isCallRinging() || !meetingViewModel.isPhoneConnected()) {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                    it.setText(R.string.meeting_phone_waiting_join)
                }
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off).let {
                    it.setText(R.string.meeting_cancel)
                }
            } else {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                    it.text = MeetingLifeCycleHelper.getInstance().getTimeText()
                }
                requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off).let {
                    it.setText(R.string.meeting_function_hand_off)
                }
            }
        } else {
            if (meetingViewModel.isPhoneConnected()) {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                    it.text = MeetingLifeCycleHelper.getInstance().getTimeText()
                }
            } else {
                requireView().findViewById<TextView>(R.id.meeting_fra_phone_time).let {
                    it.text = ""
                }
            }
            requireView().findViewById<PhoneIconView>(R.id.meeting_fra_phone_hand_off).let {
                it.setText(R.string.meeting_function_hand_off)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_CALLING_MODE = "calling_mode"

        /**
         * Sets no arguments, so isCallingMode is false and the in-call layout is shown at once.
         * This matches createWithFlag(false).
         */
        fun create(): PhoneNormalFragment {
            val fragment = PhoneNormalFragment()
            return fragment
        }

        /**
         * true makes the fragment start in the ringing layout with the accept and reject buttons;
         * false behaves the same as create().
         */
        fun createWithFlag(needCallingIn: Boolean): PhoneNormalFragment {
            val fragment = PhoneNormalFragment()
            // The flag goes in the arguments, read in onViewCreated, so a fragment the system
            // creates again keeps it.
            fragment.arguments = Bundle().apply { putBoolean(KEY_CALLING_MODE, needCallingIn) }
            return fragment
        }
    }

}
