package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/**
 * Brings a row of a list to the top, within the list's range.
 */
public final class ListPositionHelper {

    private ListPositionHelper() {
    }

    public static void scrollToPosition(ListView listView, int position) {
        if (listView == null || listView.getCount() == 0) {
            return;
        }
        int pos = Math.max(0, Math.min(position, listView.getCount() - 1));
        listView.setSelection(pos);
    }
}
