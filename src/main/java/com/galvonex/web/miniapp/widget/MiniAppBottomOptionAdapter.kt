/*
 * Binds each OptionEntity to an option cell, setting its text and icon from resource IDs. Each
 * cell is sized to a quarter of the screen width minus 48dp, so four cells share a row.
 */
package com.galvonex.web.miniapp.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.client.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import q.rorbin.badgeview.DisplayUtil

class MiniAppBottomOptionAdapter(context: Context, datas: MutableList<OptionEntity>) :
    CommonAdapter<OptionEntity>(context, R.layout.item_miniapp_bottom_option, datas) {

    override fun convert(holder: ViewHolder, entity: OptionEntity, position: Int) {
        val llItemView: LinearLayout = holder.getView(R.id.ll_item_view)
        val margin = DisplayUtil.dp2px(context, 48f)
        // On a 1080px screen at density 3, 48dp is 144px, giving (1080 - 144) / 4 = 234px per
        // cell.
        llItemView.layoutParams.width = (getScreenWidth(context) - margin) / 4

        val tvText: TextView = holder.getView(R.id.tv_option_text)
        val ivIcon: ImageView = holder.getView(R.id.iv_option_icon)
        // optionText is a string resource ID, so setText(Int) looks up the string rather than
        // printing the number.
        tvText.setText(entity.optionText)
        ivIcon.setImageResource(entity.optionIcon)
    }


    /**
     * 获取屏幕宽度
     * @param context context
     * @return Int
     */
    fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }
}
