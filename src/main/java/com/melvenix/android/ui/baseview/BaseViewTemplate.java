package com.melvenix.android.ui.baseview;

import android.view.View;

/**
 * Binds data of type T to a row view through its holder H, which is made once for a view and kept
 * in the view's tag; initViewHolder points the template at the row to bind next.
 */
public abstract class BaseViewTemplate<T, H extends HolderItemViews> {

    protected H mHolder;

    @SuppressWarnings("unchecked")
    public void initViewHolder(View convertView) {
        Object tag = convertView.getTag(convertView.getId());
        if (tag instanceof HolderItemViews && ((HolderItemViews) tag).convertView == convertView) {
            mHolder = (H) tag;
        } else {
            mHolder = returnNewViewHolder(convertView);
            convertView.setTag(convertView.getId(), mHolder);
        }
    }

    public abstract H returnNewViewHolder(View convertView);

    public abstract void bindView(T data);
}
