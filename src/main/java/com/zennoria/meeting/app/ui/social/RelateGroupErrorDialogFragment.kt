/*
 * Reports the outcome of linking groups: a title and tip chosen by the success count, and a list
 * of the people whose link failed. newInstance sets both fields directly instead of through
 * arguments. So when the system recreates the dialog they are lost, and onCreateDialog dismisses
 * it at once. Otherwise it inflates the layout, sizes the list to at most four rows and attaches
 * the adapter. onStart then fixes the window width.
 */
package com.zennoria.meeting.app.ui.social

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.KingdeeDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.ScreenUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.main.live.LinkGroupAdapter
import kotlin.math.min

class RelateGroupErrorDialogFragment : KingdeeDialogFragment() {
    /**
     * Zero selects the error title and tip; any other value selects the success texts, with the
     * count formatted into the tip.
     */
    var successCount: Int = 0
    /**
     * Not saved with instance state, which is why it is checked with isInitialized before use.
     */
    lateinit var personDetails: List<PersonDetail>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (!this::personDetails.isInitialized) {
            // Recreated by the system without its data; there is nothing to show.
            dismissAllowingStateLoss()
            return dialog
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(
            LayoutInflater.from(activity).inflate(
                R2.Layout2.meeting_dialog_link_group, null
            )
        )

        val link_group_title = dialog.findViewById<TextView>(R2.Id.meeting_dialog_link_group_title)
        val link_group_tip = dialog.findViewById<TextView>(R2.Id.meeting_dialog_link_group_tip)
        if (successCount == 0) {
            link_group_title.setText(R2.string.meeting_link_error_title)
            link_group_tip.setText(R2.string.meeting_link_error_tip)
        } else {
            link_group_title.setText(R2.string.meeting_link_success_same_title)
            link_group_tip.text =
                DeviceUtils.getFormattedString(R2.string.meeting_link_success_same_tip, successCount)
        }
        ClickUtils.setClickListener(dialog.findViewById<View>(R2.Id.meeting_dialog_link_group_known),
            ClickUtils.ClickListener {
                dismissAllowingStateLoss()
            })

        val link_group_rv: RecyclerView = dialog.findViewById(R2.Id.meeting_dialog_link_group_rv)
        // At most four rows are shown; the list scrolls beyond that
        val groupCount = min(personDetails.size, 4)
        // Rows times item height plus one divider between each pair; for three people with item
        // height h and divider d this gives 3h + 2d.
        val rvHeight = (resources.getDimension(R2.Dimen.meeting_live_relate_group_item_height)
                * groupCount
                + resources.getDimension(R2.Dimen.meeting_live_relate_group_item_divider)
                * (groupCount - 1))
        val layoutParams: ViewGroup.LayoutParams? = link_group_rv.getLayoutParams()
        if (layoutParams != null) {
            var adjustHeight = rvHeight
            // The extra meeting_dp_4 is added only when there are fewer than four rows, that is,
            // when the list does not scroll.
            if (groupCount < 4) {
                adjustHeight += resources.getDimension(R2.Dimen.meeting_dp_4)
            }
            layoutParams.height = adjustHeight.toInt()
            link_group_rv.setLayoutParams(layoutParams)
        }
        // The adapter gets its own mutable copy of the list.
        val relateGroupAdapter: LinkGroupAdapter = LinkGroupAdapter(context!!, personDetails.toMutableList())
        // The divider uses the same dimension as the divider term in the height sum, so the
        // computed height matches what is drawn.
        link_group_rv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R2.color.dividing_line)
                .sizeResId(R2.Dimen.meeting_live_relate_group_item_divider).build()
        )
        link_group_rv.setAdapter(relateGroupAdapter)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (context != null && dialog != null && dialog!!.window != null) {
            // Width is 72% of the screen width, truncated; a 1080 px screen gives 777 px. Height
            // wraps the content.
            dialog!!.window!!.setLayout(
                (ScreenUtils.getScreenWidth(context)
                        * 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(result: RelateGroupResult): RelateGroupErrorDialogFragment {
            val fragment = RelateGroupErrorDialogFragment()
            fragment.successCount = result.relateSuccessCount
            // The failed entries become the rows of the list.
            fragment.personDetails = result.relateErrorList
            return fragment
        }
    }
}
