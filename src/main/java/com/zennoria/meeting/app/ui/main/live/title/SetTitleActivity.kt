/*
 * Lets the user edit the live meeting's title. It loads the current title from SetTitleViewModel
 * into an input field and dims the save action and clear icon while the field is empty. On save it
 * passes the trimmed text to the view model, or, if the text is blank, hands the view model an
 * empty-title string resource instead. The keyboard is requested half a second after setup. It is
 * hidden on the done action, on touches outside the input, and before the delayed close that the
 * left toolbar action triggers.
 */
package com.zennoria.meeting.app.ui.main.live.title

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvonex.common.util.KeyboardUtils
import com.galvonex.utils.ClickUtils
import com.galvonex.widget.SimpleTextWatcher
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import kotlinx.android.synthetic.main.meeting_dialog_vs_title.*

class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel>() {

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras; the title shown comes from the
         * view model.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

    override fun getViewModelClass(): Class<SetTitleViewModel> = SetTitleViewModel::class.java

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.meeting_theme))
        setRightText(R.string.meeting_save)
        setRightVisibility(View.VISIBLE)
        // Starts at half opacity; from then on only the text watcher added below changes it, on
        // each edit.
        rightTextView.alpha = 0.5f
        meeting_dialog_vs_title_et.setText(viewModel.title)
        // Places the cursor after the last character of the loaded title.
        meeting_dialog_vs_title_et.setSelection(viewModel.title.length)
        ClickUtils.setClickListener(meeting_dialog_vs_title_clear,object :ClickUtils.ClickListener{
            override fun onClick() {
                meeting_dialog_vs_title_et.setText("")

            }
        })

        ClickUtils.setClickListener(rightTextView,object :ClickUtils.ClickListener{
            override fun onClick() {
                // Trimmed, so a title of only spaces counts as empty; for example "  Q3 sync " is
                // sent as "Q3 sync".
                val title = meeting_dialog_vs_title_et.text.toString().trim()
                if(title.isNotEmpty()){
                    // The keyboard is hidden right away, without waiting for the request sent by
                    // updateTitle to complete.
                    viewModel.updateTitle(title)
                    KeyboardUtils.hideKeyboard(meeting_dialog_vs_title_et)
                }else{
                    viewModel.setTitleResId(R.string.meeting_toast_empty_title)
                }
            }
        })
        meeting_dialog_vs_title_et.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done consumes the action and drops focus; any other action returns true only
                // when a key event carrying Enter is present.
                return if(actionId == EditorInfo.IME_ACTION_DONE){
                    KeyboardUtils.hideKeyboard(meeting_dialog_vs_title_et)
                    meeting_dialog_vs_title_et.clearFocus()
                    true
                }else{
                    event!=null && event?.keyCode==KeyEvent.KEYCODE_ENTER
                }
            }
        })

        // Save button and clear icon are dimmed while the title is empty
        meeting_dialog_vs_title_et.addTextChangedListener(object:SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Checks the untrimmed text, so a field of only spaces shows full-opacity
                // controls, and the save click then takes the empty branch.
                if(s?.toString().isNullOrEmpty()){
                    rightTextView.alpha = 0.5f
                    meeting_dialog_vs_title_clear.isClickable = false
                    meeting_dialog_vs_title_clear.alpha = 0.5f
                }else{
                    rightTextView.alpha = 1.0f
                    meeting_dialog_vs_title_clear.isClickable = true
                    meeting_dialog_vs_title_clear.alpha = 1.0f
                }
            }

        })
        // Posted on the input view, so the keyboard request runs on the main thread no sooner than
        // 500 ms after setup.
        meeting_dialog_vs_title_et.postDelayed({
            KeyboardUtils.showKeyboard(meeting_dialog_vs_title_et)
        },500)
        // Touching outside the input hides the keyboard
        rootView.setOnTouchListener(object :View.OnTouchListener{
             override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                 if(event?.action ==MotionEvent.ACTION_DOWN){
                     KeyboardUtils.hideKeyboard(meeting_dialog_vs_title_et)
                     // Performing a click keeps the touch reported as a click, which the
                     // suppressed ClickableViewAccessibility lint check concerns; returning false
                     // leaves the touch for other handling.
                     rootView.performClick()
                 }
                 return false
             }

         })
    }

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_title

    override fun getTitleResId(): Int = R.string.meeting_update_title

    // Returning true skips the default left action; finish runs 300 ms after the keyboard hide
    // request.
    override fun onLeftClick(view: View): Boolean {
        KeyboardUtils.hideKeyboard(meeting_dialog_vs_title_et)
        meeting_dialog_vs_title_et.postDelayed({
            finish()
        },300)
        return true
    }


}
