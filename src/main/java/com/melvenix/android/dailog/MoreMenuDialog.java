package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.baseview.impl.PopupMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The "more" menu of the file screens: a popup list of string resources (with optional icons and
 * red dots), shown under the title bar's right button.
 */
public class MoreMenuDialog extends PopupMenuDialog {

    public interface MoreMenuListener {
        void onMenuItemClick(PopupMenuItem item, int position);
    }

    public static MoreMenuDialog create(Activity activity) {
        return new MoreMenuDialog(activity);
    }

    private MoreMenuDialog(Activity activity) {
        super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /** The entries, in the map's order: title resource to icon resource (null for none). */
    public void setMenuItems(Context context, LinkedHashMap<Integer, Integer> items, final MoreMenuListener listener) {
        show(context, items, null, listener);
    }

    /** Sets the entries; redDots (may be null) marks the titles that show a red dot. */
    public void show(Context context, LinkedHashMap<Integer, Integer> items, LinkedHashMap<Integer, Boolean> redDots,
                     final MoreMenuListener listener) {
        List<PopupMenuItem> entries = new ArrayList<>();
        for (int title : items.keySet()) {
            Integer icon = items.get(title);
            PopupMenuItem entry = icon == null ? new PopupMenuItem(context, title) : new PopupMenuItem(context, title, icon);
            entry.showRedDot = redDots != null && Boolean.TRUE.equals(redDots.get(title));
            entries.add(entry);
        }
        setItemsFromList(context, entries, new PopupMenuListener() {
            @Override
            public void onItemAction(PopupMenuItem item, int position) {
                listener.onMenuItemClick(item, position);
            }
        });
    }

    public void showAtAnchor(View anchor) {
        showBelow(anchor);
    }
}
