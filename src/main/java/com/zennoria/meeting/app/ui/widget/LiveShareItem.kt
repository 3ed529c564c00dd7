/*
 * A live-share row that inflates its layout and, once in the constructor, fills a title, tip and
 * icon from the lsi_title, lsi_tip and lsi_icon XML attributes, memoising child lookups by id.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zennoria.meeting.app.R2
import java.util.HashMap

class LiveShareItem : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R2.Layout2.meeting_ly_live_share, this)
        // Start and end padding use the same dimension, truncated to whole pixels by toInt. Top
        // and bottom stay 0.
        setPaddingRelative(
            context.resources.getDimension(R2.Dimen.v10_spacing_dz4).toInt(),
            0,
            context.resources.getDimension(R2.Dimen.v10_spacing_dz4).toInt(),
            0
        )

        // The lazy viewCache delegate is set up before this constructor body runs, so
        // findCachedView works here. An attribute left out of the XML yields null, which leaves
        // the text empty or the icon cleared.
        val typedArray = getContext().obtainStyledAttributes(attrs, R2.Styleable.LiveShareItem)
        (findCachedView(R2.Id.meeting_ly_live_share_item_title) as TextView).also {
            it.text = typedArray.getString(R2.Styleable.LiveShareItem_lsi_title)
        }
        (findCachedView(R2.Id.meeting_ly_live_share_item_tip) as TextView).also {
            it.text = typedArray.getString(R2.Styleable.LiveShareItem_lsi_tip)
        }
        (findCachedView(R2.Id.meeting_ly_live_share_item_icon) as ImageView).also {
            it.setImageDrawable(typedArray.getDrawable(R2.Styleable.LiveShareItem_lsi_icon))
        }
        // Runs only after all three reads, because the TypedArray must not be used once recycled.
        typedArray.recycle()
    }

    private val viewCache: HashMap<Int, View?> by lazy { HashMap<Int, View?>() }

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
