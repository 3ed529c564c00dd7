/*
 * Shows a dialog with a list of people, a title and tip chosen by the success count, a list height
 * capped at four rows and a button that dismisses it. The caller must set successCount and
 * personDetails before the dialog is created, because onCreateDialog reads both. onStart then sets
 * the window width to a share of the screen width.
 */
package com.zennoria.meeting.app.ui.main.live

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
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
import com.zennoria.meeting.app.R

class LinkGroupErrorDialogFragment : KingdeeDialogFragment() {

    companion object {

    }

    /**
     * Zero selects the error title and tip. Any other value selects the success texts, with the
     * count formatted into the tip.
     */
    var successCount = 0

    /**
     * Must be assigned before onCreateDialog runs, because reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException. The same list is handed to LinkGroupAdapter as
     * its data.
     */
    lateinit var personDetails: MutableList<PersonDetail>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(
            LayoutInflater.from(activity).inflate(R.layout.meeting_dialog_link_group, null)
        )


        val tvTitle = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_title)
        val tvTip = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_tip)

        if (successCount == 0) {
            tvTitle.setText(R.string.meeting_link_error_title)
            tvTip.setText(R.string.meeting_link_error_tip)
        } else {
            tvTitle.setText(R.string.meeting_link_success_same_title)
            tvTip.text = DeviceUtils.getFormattedString(
                R.string.meeting_link_success_same_tip,
                successCount
            )
        }

        ClickUtils.setClickListener(
            dialog.findViewById(R.id.meeting_dialog_link_group_known),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    dismissAllowingStateLoss()
                }
            })

        val rvPrepared = dialog.findViewById<RecyclerView>(R.id.meeting_dialog_link_group_rv)
        // At most 4 rows are visible
        val count = Math.min(personDetails.size, 4)
        // The height covers the rows plus the dividers between them. With 2 people it is 2 item
        // heights plus 1 divider. With 6 people it stays at 4 items plus 3 dividers, and the
        // remaining rows scroll.
        var height =
            resources.getDimension(R.dimen.meeting_live_relate_group_item_height) * count +
                    resources.getDimension(R.dimen.meeting_live_relate_group_item_divider) * (count - 1)
        // Lists shorter than four rows get an extra meeting_dp_4 of height.
        if (count < 4) {
            height += resources.getDimension(R.dimen.meeting_dp_4)
        }

        val layoutParams = rvPrepared.layoutParams
        // The params are assigned back so the view takes the new height. When the view has no
        // layout params, no height is applied.
        layoutParams?.apply {
            this.height = height.toInt()
            rvPrepared.layoutParams = this
        }

        val adapter = LinkGroupAdapter(context!!, personDetails)
        val horizontalDividerItemDecoration =
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.meeting_live_relate_group_item_divider)
                .build()
        rvPrepared.addItemDecoration(horizontalDividerItemDecoration)
        rvPrepared.adapter = adapter

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dm = context?.let { ScreenUtils.getScreenWidth(it) }
        // Width is the screen width times 0.72, truncated to an int, and the height wraps its
        // content. Nothing is set when context is null.
        dm?.let { dialog?.window?.setLayout((it * 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
}
