/*
 * Binds each ItemEntity to an item_miniapp_bottom_item row through CommonAdapter, writing its text
 * into tv_item_text.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import android.widget.TextView
import com.melvenix.client.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class MiniAppBottomItemdapter(context: Context, datas: MutableList<ItemEntity>) :
    CommonAdapter<ItemEntity>(context, R.layout.item_miniapp_bottom_item, datas) {

    /**
     * Only the text is shown here; callbackId plays no part in binding.
     */
    override fun convert(holder: ViewHolder, entity: ItemEntity, position: Int) {
        val tvText: TextView = holder.getView(R.id.tv_item_text)
        tvText.text = entity.text
    }
}
