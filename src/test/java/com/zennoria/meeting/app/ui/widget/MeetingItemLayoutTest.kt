package com.zennoria.meeting.app.ui.widget

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.zennoria.meeting.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The setting rows of a live meeting's settings pages (title, privacy, muted users): the row
 * kind picked in the layout decides what the row shows.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingItemLayoutTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun row(type: String): MeetingItemLayout {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.mil_title, "Who can watch")
            .addAttribute(R.attr.mil_type, type)
            .build()
        return MeetingItemLayout(activity, attrs)
    }

    @Test
    fun arrowRowShowsTheTitleAndTheArrowOnly() {
        val row = row("arrow")
        assertEquals("Who can watch", row.findViewById<TextView>(R.id.meeting_ly_item_title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.meeting_ly_item_arrow).visibility)
        assertEquals(View.GONE, row.findViewById<Switch>(R.id.meeting_ly_item_switch).visibility)
    }

    @Test
    fun switchRowShowsTheSwitchAndTakesItsState() {
        val row = row("switch_")
        val switch = row.findViewById<Switch>(R.id.meeting_ly_item_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        row.setSwitchCheck(true)
        assertTrue(switch.isChecked)
    }

    @Test
    fun selectRowShowsTheMarkOnlyWhenChosen() {
        val row = row("select")
        val mark = row.findViewById<ImageView>(R.id.meeting_ly_item_selected)
        assertEquals(View.GONE, mark.visibility)
        row.setSelectCheck(true)
        assertEquals(View.VISIBLE, mark.visibility)
        row.setSelectCheck(false)
        assertEquals(View.GONE, mark.visibility)
    }
}
