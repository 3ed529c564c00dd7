/*
 * Inflates a round icon above a text label in a vertical, horizontally centred layout and fills
 * both from XML attributes, falling back to a default background colour and people icon; the
 * setters replace colour, image and text later.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.meeting.common.R

class PhoneIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        // Inflation must come first, because the icon and text lookups below search the inflated
        // children.
        inflate(context, R.layout.meeting_ly_phone_icon, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneIconView)

        iconImageView.delegate.backgroundColor = typedArray.getColor(
            R.styleable.PhoneIconView_piv_background,
            ContextCompat.getColor(context, R.color.fcu3_70))
        iconImageView.setImageResource(
            typedArray.getResourceId(
                R.styleable.PhoneIconView_piv_icon,
                R.drawable.common_img_people
            )
        )

        textView.text = typedArray.getString(R.styleable.PhoneIconView_piv_text)

        typedArray.recycle()
    }


    /**
     * These properties have no backing field, so the init block can use them before their
     * declarations; every access runs findViewById again.
     */
    private val iconImageView: RoundImageView
        get() = findViewById(R.id.meeting_ly_phone_icon)
    private val textView: TextView
        get() = findViewById(R.id.meeting_ly_phone_text)

    fun getIconView(): RoundImageView {
        return iconImageView
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
     */
    fun setIconBackground(colorRes: Int) {
        iconImageView.delegate.backgroundColor = ContextCompat.getColor(context, colorRes)
    }

    fun setImageResource(resId: Int) {
        iconImageView.setImageResource(resId)
    }

    fun setText(resId: Int) {
        textView.setText(resId)
    }

}
