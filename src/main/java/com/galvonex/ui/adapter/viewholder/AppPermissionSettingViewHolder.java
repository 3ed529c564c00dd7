/*
 * Caches the list item, description text and divider views of one row, so binding code can fetch
 * them through getters instead of looking them up again.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * 轻应用权限说明中的view holder
 */
public class AppPermissionSettingViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each of these views is looked up once in the constructor; findViewById gives null if the
     * inflated layout lacks that id.
     */
    private CommonListItem listItem;

    private TextView descText;

    private View divider;

    public AppPermissionSettingViewHolder(View itemView) {
        super(itemView);
        listItem = itemView.findViewById(R.id.common_list_item);
        descText = itemView.findViewById(R.id.tv_desc);
        divider = itemView.findViewById(R.id.v_divide_line);
    }

    public CommonListItem getListItem() {
        return listItem;
    }

    public TextView getDescText() {
        return descText;
    }

    public View getDivider() {
        return divider;
    }
}
