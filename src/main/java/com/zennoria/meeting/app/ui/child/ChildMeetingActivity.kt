/*
 * Serves as the base for child meeting screens that share one frame: a title bar with a back
 * button, a title and a right-side text, plus a view stub. Each subclass supplies its layout,
 * title, view model class and initViews. onCreate builds the frame, inflates the subclass layout
 * into the stub, wires the back button and then calls initViews. Only after that does it subscribe
 * to the view model. A value on closeLiveData finishes the activity. A value on toastLiveData is
 * shown through a ToastHelper.
 */
package com.zennoria.meeting.app.ui.child

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundRelativeLayout
import com.melvenix.android.ui.StatusBarUtils
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.helper.ToastHelper
import com.galvonex.utils.ClickUtils

abstract class ChildMeetingActivity<T : ChildMeetingViewModel> : SwipeBackActivity() {

    /**
     * Lazily fetched from ViewModelProviders scoped to this activity, so it is the instance kept
     * across configuration changes; onCreate first reads it after initViews.
     */
    protected val viewModel: T by lazy {
        ChildMeetingViewModel.createViewModel(this@ChildMeetingActivity, getViewModelClass())
    }

    /**
     * A getter, so the view is looked up again on every access and only exists after
     * setContentView in onCreate.
     */
    protected val rightTextView: TextView
        get() = findViewById(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_right)


    /**
     * Lazy, so it must not be read before onCreate has set the content view and inflated the stub.
     */
    protected val rootView: View by lazy {
        findViewById<RelativeLayout>(com.zennoria.meeting.app.R.id.meeting_child_root)
    }

    private val meetingToastHelper: ToastHelper by lazy {
        ToastHelper(this@ChildMeetingActivity)
    }

    /** The page's view of that id; subclasses may keep them cached. */
    open fun findCachedView(layoutId: Int): View? = findViewById(layoutId)

    /**
     * String resource applied to the title bar in onCreate; setTitle can replace it later.
     */
    abstract fun getTitleResId(): Int

    /**
     * Layout set on the view stub and inflated in onCreate before initViews runs.
     */
    abstract fun getLayoutResId(): Int

    abstract fun getViewModelClass(): Class<T>

    /**
     * Called once the frame, subclass layout and back button exist, but before the view model
     * observers are registered.
     */
    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zennoria.meeting.app.R.layout.meeting_abs_dialog_control)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setFullScreenBar(this)
            StatusBarUtils.setStatusBarColor(this, android.R.color.transparent, false)
            // The status bar is made transparent and full screen, so the title bar is padded by
            // the status bar height to keep its content below it.
            findViewById<RoundRelativeLayout>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_ly_title).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this@ChildMeetingActivity, getNavBarColorRes())
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<ViewStub>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_vs).apply {
            // layoutResource must be set before inflate; the lookup inside apply returns this same
            // stub, and inflating replaces it, so this can only run once.
            layoutResource = getLayoutResId()
            findViewById<ViewStub>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_vs).inflate()
        }
        findViewById<TextView>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_title).setText(getTitleResId())
        ClickUtils.setClickListener(findViewById<ImageView>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_left), object : ClickUtils.ClickListener {
            override fun onClick() {
                // A subclass returns true from onLeftClick to handle the back button itself;
                // otherwise the activity finishes.
                if (!onLeftClick(findViewById(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_left))) {
                    finish()
                }
            }
        })
        initViews()
        // observeForever is not bound to the lifecycle, so it fires even while the activity is
        // stopped and must be removed in onDestroy.
        viewModel.closeLiveData.observeForever(finishObserver)
        viewModel.toastLiveData.observeValue(this, ThreadMutableLiveData.ValueObserver<String> {
            meetingToastHelper.showToast(it)
        })
    }

    @ColorRes
    open fun getNavBarColorRes(): Int {
        return com.zennoria.meeting.app.R.color.meeting_dialog_bg
    }

    /**
     * Default false, so the back button finishes the activity unless overridden.
     */
    protected open fun onLeftClick(view: View): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with observeForever in onCreate; without it the view model would keep calling
        // finish on, and holding, a destroyed activity.
        viewModel.closeLiveData.removeObserver(finishObserver)
    }

    /**
     * A property initializer runs at construction, so this exists before onCreate uses it despite
     * appearing later; any emitted value, even false, finishes the activity.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    /**
     * Writes the custom title bar text directly, replacing the resource title set in onCreate.
     */
    protected fun setTitle(title: String) {
        findViewById<TextView>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_title).text = title
    }

    protected fun setRightText(textRes: Int) {
        findViewById<TextView>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_right).apply {
            setText(textRes)
        }
    }

    protected fun setRightVisibility(visibility: Int) {
        findViewById<TextView>(com.zennoria.meeting.app.R.id.meeting_abs_dialog_control_right).apply {
            this.visibility = visibility
        }
    }

}
