/*
 * A rounded comment bar. The constructor styles it and inflates its children, and bindViewModel
 * wires it to a MeetingViewModel. Tapping the like icon sends a like through the view model's
 * userHelper. Tapping the bar prepares the comment editor and raises the keyboard on the given
 * EditText. An observer on muteStatusData swaps the like icon and hint for a muted message and
 * turns clicks off while muted.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundRelativeLayout
import com.galvonex.common.util.KeyboardUtils
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.MeetingViewModel
import java.util.HashMap

/**
 * @description 评论与点赞布局
 *
 */
class CommentLayout : RoundRelativeLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The corner radius follows half the height, so the ends stay semicircular whatever height
        // the bar gets.
        delegate.setIsRadiusHalfHeight(true)
        delegate.setBackgroundColor(ContextCompat.getColor(context, R2.color.fcu3_70))
        View.inflate(context, R2.Layout2.meeting_ly_comment, this)
    }

    /**
     * The mute observer stays registered for the lifetime of owner. editText is the field that
     * gets the soft keyboard when the bar is tapped.
     */
    fun bindViewModel(viewModel: MeetingViewModel, owner: LifecycleOwner, editText: EditText) {
        //点赞
        ClickUtils.onDebouncingClick(findCachedView(R2.Id.meeting_ly_comment_like) as RoundImageView) {
            viewModel.userHelper.sendLike()
        }
        //发言
        ClickUtils.onDebouncingClick(this) {
            viewModel.readyShowCommentEdit()
            KeyboardUtils.showSoftInput(editText)
        }
        viewModel.uiHelper.muteStatusData.observe(owner, Observer {

            // Status 2 shows the personal-mute text and 1 the everyone-muted text. Null or any
            // other value, for example 0, restores the like icon and hint and makes the bar
            // clickable again.
            if (it != null && it == 2) {
                (findCachedView(R2.Id.meeting_ly_comment_like) as RoundImageView).visibility = View.GONE
                (findCachedView(R2.Id.meeting_ly_comment_hint) as TextView).visibility = View.GONE
                (findCachedView(R2.Id.meeting_ly_comment_muted) as TextView).visibility = View.VISIBLE
                (findCachedView(R2.Id.meeting_ly_comment_muted) as TextView).setText(R2.Strings.meeting_be_muted)
                this.isClickable = false
            } else if (it != null && it == 1) {
                (findCachedView(R2.Id.meeting_ly_comment_like) as RoundImageView).visibility = View.GONE
                (findCachedView(R2.Id.meeting_ly_comment_hint) as TextView).visibility = View.GONE
                (findCachedView(R2.Id.meeting_ly_comment_muted) as TextView).visibility = View.VISIBLE
                (findCachedView(R2.Id.meeting_ly_comment_muted) as TextView).setText(R2.Strings.meeting_be_muted_all)
                this.isClickable = false
            } else {
                (findCachedView(R2.Id.meeting_ly_comment_like) as RoundImageView).visibility = View.VISIBLE
                (findCachedView(R2.Id.meeting_ly_comment_hint) as TextView).visibility = View.VISIBLE
                (findCachedView(R2.Id.meeting_ly_comment_muted) as TextView).visibility = View.GONE
                this.isClickable = true
            }
        })
    }

    private val viewCache: HashMap<Int, View?> by lazy { HashMap<Int, View?>() }

    /**
     * Returns the child with viewId and stores it on first success. A miss returns null and is not
     * stored, so the next call searches again. Callers cast the result to a non-null type, so an
     * id missing from the layout throws.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.run {
            val view = get(viewId)
            if (view == null) {
                findViewById<View>(viewId)?.also {
                    put(viewId, it)
                }
            } else view
        }
    }
}
