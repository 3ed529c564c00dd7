package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/** Moves lists of the older screens. */
public final class ListViewUtils {

    private ListViewUtils() {
    }

    /** Back to the top: a far list jumps close first, then scrolls the rest of the way. */
    public static void smoothScrollListViewToPostion(ListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(10);
        }
        listView.smoothScrollToPosition(0);
    }
}
