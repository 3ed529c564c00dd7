package com.galvonex.checkin.viewholder;

import android.view.ViewGroup;

/**
 * Row of a group of check-in points in a RecyclerViewAdapter list (view type 5): a tap reports the row's
 * index to the listener, as a point's row does. No list of this tree holds rows of this type yet.
 */
public class SignGroupItemHolder extends SignPointItemHolder {

    public SignGroupItemHolder(ViewGroup parent, ItemClickListener clickListener) {
        super(parent, clickListener);
    }
}
