package com.galvonex.ui.crumb;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The steps of a breadcrumb path (T), first the root; each step shows as its toString(). */
public class NavCrumbAdapter<T> {

    private final Context context;
    private final List<T> items = new ArrayList<>();

    public NavCrumbAdapter(Context context, List<T> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public String getLabel(int position) {
        T item = items.get(position);
        return item == null ? "" : item.toString();
    }

    public Context getContext() {
        return context;
    }
}
