/*
 * Base for row binders: bind attaches a row view and fetches or builds the holder that subclasses
 * then fill.
 */
package com.melvenix.android.ui.baseview;

import android.view.View;

public abstract class ViewHolderBinder<T, Holder> {

    //itemView
    protected View itemView;

    //holder
    protected Holder holder;

    public void bind(View itemView) {
        this.itemView = itemView;
        // The holder is cached under the view's own id, so a recycled view reuses it and
        // createHolder runs only once per view.
        holder = (Holder) itemView.getTag(itemView.getId());
        if(holder == null) {
            holder = createHolder(itemView);
            itemView.setTag(itemView.getId(), holder);
        }
    }

    public abstract Holder createHolder(View itemView);
}
