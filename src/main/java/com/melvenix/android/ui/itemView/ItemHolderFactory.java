/*
 * Maps a numeric view type to the recycler holder that inflates and binds that kind of row, and
 * passes the same click listener to each holder.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.viewholder.SignGroupItemHolder;
import com.galvonex.checkin.viewholder.SignPointItemHolder;

public class ItemHolderFactory {

    public static BaseRecyclerItemHolder create(Activity act, ViewGroup parent, int viewType, BaseRecyclerItemHolder.ItemClickListener clicklistener) {
        // Only types 0 to 6 and 11 are known. The two check-in holders are the only ones built
        // without the Activity.
        switch (viewType) {
            case 0:
                return new ChatFileItemHolder(act, parent, clicklistener);
            case 1:
                return new ChatImgItemHolder(act, parent, clicklistener);
            case 2:
                return new ShareFileItemHolder(act, parent, clicklistener);
            case 3:
                return new ShareImgItemHolder(act, parent, clicklistener);
            case 4:
                return new SignPointItemHolder(parent, clicklistener);
            case 5:
                return new SignGroupItemHolder(parent, clicklistener);
            case 6:
                return new ChatDirectryItemHolder(act, parent, clicklistener);
            case 11:
                return new LiveReservationItemHolder(act,parent,clicklistener);
        }
        // Any other type, such as 7 or 12, yields null, so callers must only request the listed
        // types.
        return null;
    }
}
