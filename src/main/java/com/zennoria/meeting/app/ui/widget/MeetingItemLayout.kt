/*
 * A settings-style row whose constructor inflates its layout, pads it, sets the dialog background
 * and reads mil_title and mil_type from XML. The type picks the row's extra decoration once: an
 * arrow, a switch or a recoloured title. After that, the owner updates the row through
 * setSelectCheck, setSwitchCheck and setTip. Child views are memoised by id in findCachedView.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennoria.meeting.app.R2
import java.util.HashMap

class MeetingItemLayout : RelativeLayout {


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R2.Layout2.meeting_ly_item, this)
        setPaddingRelative(
            context.resources.getDimension(R2.Dimen.v10_spacing_dz4).toInt(),
            0,
            context.resources.getDimension(R2.Dimen.v10_spacing_dz4).toInt(),
            0
        )
        setBackgroundResource(R2.color.meeting_dialog_content_bg)
        val typedArray = context.obtainStyledAttributes(attrs, R2.Styleable.MeetingItemLayout)
        typedArray.getString(R2.Styleable.MeetingItemLayout_mil_title).also { title ->
            (findCachedView(R2.Id.meeting_ly_item_title) as TextView).also {
                it.text = title
            }
        }
        // A missing mil_type falls back to NONE (0). For example, 3 matches SWITCH and reveals the
        // switch. 2 (SELECT) and 0 match no branch, so nothing changes here, and the check mark is
        // left to setSelectCheck.
        typedArray.getInt(
            R2.Styleable.MeetingItemLayout_mil_type,
            Type.NONE.value
        ).also { type ->
            if (type == Type.ARROW.value) {
                (findCachedView(R2.Id.meeting_ly_item_arrow) as ImageView).visibility = View.VISIBLE
            } else if (type == Type.SWITCH.value) {
                (findCachedView(R2.Id.meeting_ly_item_switch) as Switch).visibility = View.VISIBLE
            } else if (type == Type.TIP.value) {
                (findCachedView(R2.Id.meeting_ly_item_title) as TextView).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R2.color.fcu5
                    )
                )
            }
        }
        typedArray.recycle()
    }

    fun setSelectCheck(isCheck: Boolean) {
        (findCachedView(R2.Id.meeting_ly_item_selected) as ImageView).also {
            // GONE rather than INVISIBLE, so an unchecked row gives up the mark's space.
            it.visibility = if (isCheck) View.VISIBLE else View.GONE
        }
    }

    fun setSwitchCheck(isCheck: Boolean) {
        (findCachedView(R2.Id.meeting_ly_item_switch) as Switch).also {
            it.isChecked = isCheck
        }
    }

    fun setTip(tip: String) {
        (findCachedView(R2.Id.meeting_ly_item_tip) as TextView).also {
            it.text = tip
        }
    }

    private val viewCache: HashMap<Int, View?> by lazy { HashMap<Int, View?>() }

    /**
     * These numbers are what the mil_type integer is compared against in the constructor.
     */
    enum class Type(var value: Int) {
        NONE(0),
        ARROW(1),
        SELECT(2),
        SWITCH(3),
        TIP(4)
    }

    /**
     * A null lookup is not cached and repeats on every call. The casting callers throw if the id
     * is absent from the inflated layout.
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
