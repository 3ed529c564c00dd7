/*
 * Maps a view type number to a newly inflated holder, and returns null for any type it does not
 * know.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.LayoutInflater;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

public class ViewHolderFactory {

    public static BaseCommonViewHolder create(int viewType) {
        BaseCommonViewHolder viewHolder = null;
        switch (viewType) {
            // The literal cases depend on ViewTypes assigning 0 and 1 in field order, so
            // reordering those fields breaks the match.
            case 0: // ViewTypes.ROLE_VIEW_TYPE
                // Inflating with a null root drops the root's layout parameters from the XML.
                viewHolder = new RoleViewHolder(LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.role_select_item, null, false));
                break;
            case 1: // ViewTypes.SIMPLE_VIEW_TYPE
                viewHolder = new SimpleSettingViewHolder(LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.view_holder_simple_setting, null, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public static class ViewTypes {
        private static int nextTypeId = 0;

        public static final int ROLE_VIEW_TYPE = nextTypeId++;

        public static final int SIMPLE_VIEW_TYPE = nextTypeId++;
    }
}
