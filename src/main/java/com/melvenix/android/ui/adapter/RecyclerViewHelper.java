package com.melvenix.android.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Header and footer views of a list whose adapter is a {@link HeaderAndFooterRecyclerViewAdapter}. */
public class RecyclerViewHelper {

    public static void addHeaderView(RecyclerView list, View view) {
        if (list.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).addHeaderView(view);
        }
    }

    public static void addFooterView(RecyclerView list, View view) {
        if (list.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).addFooterView(view);
        }
    }

    /** Redraws every row of the list. */
    public static void refresh(RecyclerView list) {
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
