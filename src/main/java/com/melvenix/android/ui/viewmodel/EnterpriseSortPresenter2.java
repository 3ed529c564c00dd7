package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * Base for presenters that sort a list. Subclasses handle adding, updating, moving and removing
 * items.
 */
public abstract class EnterpriseSortPresenter2<V> implements LifecyclePresenter {
    protected V mView;

    public void setView(V view) {
        this.mView = view;
    }

    public abstract void setItems(final List<EnterpriseSortItemWrapper> items);

    public abstract void setLoading(final boolean loading);

    public abstract void loadData();

    public abstract void addItem(final EnterpriseSortItemWrapper item);

    /**
     * originalPos is the item's position before the change.
     */
    public abstract void updateItem(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void updateItemState(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void updateItemPosition(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void moveItem(final int fromPos, final int toPos, final EnterpriseSortItemWrapper item);

    public abstract void removeItem(final EnterpriseSortItemWrapper item);
}
