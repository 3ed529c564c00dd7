/*
 * Binds ActionItem rows into the action sheet's RecyclerView on top of CommonAdapter, using the
 * common action row layout. Each row's DrawableCenterTextView gets a pressed-state background, its
 * text, a color state list and an optional leading icon. A start icon makes DrawableCenterTextView
 * center the icon and text together.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.ScreenUtils;
import com.galvonex.common.res.ResourceIds;
import com.melvenix.android.util.ScreenUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommActionAdapter extends CommonAdapter<ActionItem> {
    private int iconSize;
    private boolean firstItemRounded;

    public CommActionAdapter(Context context, List<ActionItem> items, boolean firstItemRounded) {
        super(context, ResourceIds.layout.common_item_action_dialog, items);
        this.firstItemRounded = firstItemRounded;
        // 20dp is converted to pixels once, and that value is used for both the icon width and
        // height. For example, on a density of 3 it becomes 60px.
        iconSize = ScreenUtils.dp2px(context, 20.0F);
    }

    @Override
    protected void bindItem(ViewHolder holder, ActionItem action, int i) {
        @DrawableRes Integer iconRes = action.getIconRes();
        DrawableCenterTextView centerTextView = holder.getView(ResourceIds.id.item_action_text);
        if (centerTextView != null) {
            // Only position 0 gets the rounded top-left selector, and only when the dialog has no
            // title. Every other row uses the plain selector.
            centerTextView.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(),
                            firstItemRounded && i == 0
                                    ? ResourceIds.drawable.selector_listview_item_corner_tl
                                    : ResourceIds.drawable.selector_listview_item, null)
            );
            centerTextView.setText(action.getText());
            centerTextView.setTextColor(mContext.getResources().getColorStateList(action.getTextColor()));
            if (iconRes == null) {
                // Drawables are cleared explicitly because recycled holders can still carry the
                // previous row's icon.
                centerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable icon = ResourcesCompat.getDrawable(getContext().getResources(), iconRes, null);
                if (icon != null) {
                    // setCompoundDrawablesRelative uses the drawable's own bounds, unlike the
                    // WithIntrinsicBounds variant, so bounds must be set first or the icon draws
                    // at zero size.
                    icon.setBounds(0, 0, iconSize, iconSize);
                    centerTextView.setCompoundDrawablesRelative(icon, null, null, null);
                }
            }
        }
    }
}
