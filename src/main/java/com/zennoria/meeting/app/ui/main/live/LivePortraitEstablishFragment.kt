/*
 * Builds the portrait screen where a live meeting is set up before it starts, with its layout
 * inflated in onCreateView and every listener and observer wired in onViewCreated. The view model
 * comes from MeetingViewModel.obtain with the host activity. The submit, close and switch buttons
 * each call one view model action. Two observers on the view model's UI helper move the bottom
 * panel when the soft keyboard opens and swap the speaker icon. Listeners on the title field hide
 * the keyboard on Done and show the hint only while the title is empty. Both observers use
 * viewLifecycleOwner, so they fire only while the view exists.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.StatusBarUtils
import com.galvonex.common.util.KeyboardUtils
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.logging.Logger
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.galvonex.widget.SimpleTextWatcher
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

class LivePortraitEstablishFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.meeting_fra_live_portrait_establish,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root gets top padding equal to the status bar height only on API 23 and above, so
        // content sits below the status bar there; older versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_root)
                .setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0)
        }
        val meetingViewModel =
            MeetingViewModel.obtain(activity)

        // The hint starts with the view model's title, and the text watcher below hides it once
        // the title field has text.
        requireView().findViewById<TextView>(R.id.meeting_fra_live_portrait_establish_hint).apply {
            this.text = meetingViewModel.getTitle()
        }

        ClickUtils.setOnClickListener(
            requireView().findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_establish_submit),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // The title is read when submit is clicked, not cached, so it holds whatever
                    // is typed at that moment; an empty field passes an empty string as the topic.
                    val topic =
                        requireView().findViewById<EditText>(R.id.meeting_fra_live_portrait_establish_title)
                            .text
                            .toString()

                    // Reads the checkbox state at click time and passes it as the
                    // allow-guest-answer flag.
                    val isAllowGuestAnswer =
                        requireView().findViewById<CheckBox>(R.id.meeting_fra_live_portrait_establish_cb).isChecked

                    meetingViewModel.createMeeting(topic, isAllowGuestAnswer)
                }
            })

        ClickUtils.setOnClickListener(
            requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_close),
            CloseClickListener(meetingViewModel)
        )

        ClickUtils.setOnClickListener(
            requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_switch),
            SwitchClickListener(meetingViewModel)
        )

        val meetingLiveData = meetingViewModel.getUiHelper()

        // first is the soft keyboard height; the bottom panel moves up while it is shown
        meetingLiveData.viewHeightData
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer<Pair<Int, Boolean>> {
                Logger.d("keyBoardLiveData", ":" + it.first + "," + it.second + " ")

                // A height of 0 means the keyboard is gone, so the panel goes back to its laid-out
                // place and the title loses focus. Any other height sets translationY to the pixel
                // value of R.dimen.meeting_dp_100 minus that height. For example, a 300 px
                // dimension and an 800 px keyboard give -500, which lifts the panel 500 px. The
                // pair's second value is only logged.
                when (it.first) {
                    0 -> {
                        requireView().findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_ly_bottom).apply {
                            translationY = 0f
                        }
                        requireView().findViewById<EditText>(R.id.meeting_fra_live_portrait_establish_title).apply {
                            this.clearFocus()
                        }
                    }
                    else -> {
                        requireView().findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_establish_ly_bottom).apply {
                            translationY =
                                requireContext().resources.getDimension(R.dimen.meeting_dp_100) - it.first
                        }
                    }
                }
            })

        requireView().findViewById<EditText>(R.id.meeting_fra_live_portrait_establish_title)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Done hides the keyboard and clears focus, then returns true to consume the
                    // action. The keyboard-height observer then sees 0 and resets the panel.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        KeyboardUtils.hideSoftInput(activity)
                        requireView().findViewById<EditText>(R.id.meeting_fra_live_portrait_establish_title)
                            .clearFocus()
                        return true
                    }
                    // Any other action is consumed only when its key event is Enter, and a null
                    // event returns false.
                    return event?.keyCode == KeyEvent.KEYCODE_ENTER
                }
            })

        requireView().findViewById<EditText>(R.id.meeting_fra_live_portrait_establish_title)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    // The hint is visible while the title is null or empty and invisible
                    // otherwise, so it keeps its space in the layout.
                    requireView().findViewById<TextView>(R.id.meeting_fra_live_portrait_establish_hint)
                        .apply {
                            visibility =
                                if (null == s || s.isEmpty()) View.VISIBLE else View.INVISIBLE
                        }
                }
            })

        // Tied to the view lifecycle, like the observer above, so requireView() finds the view.
        meetingLiveData.speakerStatusData
            .observe(viewLifecycleOwner, object : ThreadMutableLiveData.Observer<Int> {
                // A speaker status of 0 shows the headset icon, and every other value shows the
                // speaker icon.
                override fun onChanged(value: Int) {
                    requireView().findViewById<PressAlphaImageView>(R.id.meeting_fra_live_portrait_establish_speaker)
                        .setImageResource(
                            when (value) {
                                0 -> R.drawable.meeting_nav_headset
                                else -> R.drawable.meeting_nav_speaker
                            }
                        )

                }
            })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments, since the fragment reads everything it needs
         * from the view model.
         */
        fun createInstance(): LivePortraitEstablishFragment {
            return LivePortraitEstablishFragment()
        }
    }
}
