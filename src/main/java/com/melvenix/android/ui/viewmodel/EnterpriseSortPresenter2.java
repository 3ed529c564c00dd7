/*
 * Abstract presenter, generic in its view type, that stores the view and declares the list, sort,
 * save and item-event steps subclasses supply. Four concrete methods give the screen its own names
 * for row events and forward each to one abstract handler. Subclasses implement the on... methods,
 * and the screen calls the short names. Nothing here holds the items; every list operation is left
 * to subclasses.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

public abstract class EnterpriseSortPresenter2<V> implements LifecyclePresenter {
    /**
     * Set by setView and null until then, so subclasses must not use it earlier.
     */
    protected V mView;

    public void setView(V view) {
        this.mView = view;
    }

    public abstract void setItems(final List<EnterpriseSortItemWrapper> items);

    public abstract void setLoading(final boolean loading);

    public abstract void loadData();

    public abstract void addItem(final EnterpriseSortItemWrapper item);

    public abstract void updateItem(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void updateItemState(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void updateItemPosition(final int originalPos, final EnterpriseSortItemWrapper newItem);

    public abstract void moveItem(final int fromPos, final int toPos, final EnterpriseSortItemWrapper item);

    public abstract void removeItem(final EnterpriseSortItemWrapper item);

    public abstract void onAppOrderSaved();

    public abstract void refreshDisplayList();

    public abstract void onSortStarted();

    public abstract void onSortEnded();

    public abstract void onItemMoved(int startPos, int endPos, EnterpriseSortItemWrapper item);

    public abstract void onAppStatusChanged(EnterpriseSortItemWrapper item);

    public abstract void onDredgeClick(EnterpriseSortItemWrapper item);

    public abstract void saveOrder(List<EnterpriseSortItemWrapper> items);

    public abstract void setEditing(boolean editing);

    public abstract void onItemClick(int position, EnterpriseSortItemWrapper item);

    public abstract void onItemOpen(int position, EnterpriseSortItemWrapper item);

    /** The row's action button: takes the app off the team's list. */
    public abstract void onItemAdd(int position, EnterpriseSortItemWrapper item);

    /** The screen's names for the row events. */
    public void clickItem(int position, EnterpriseSortItemWrapper item) {
        onItemClick(position, item);
    }

    public void openItem(int position, EnterpriseSortItemWrapper item) {
        onItemOpen(position, item);
    }

    public void handleDredge(EnterpriseSortItemWrapper item) {
        onDredgeClick(item);
    }

    /**
     * Unlike the one-argument abstract removeItem, this overload forwards to onItemAdd.
     */
    public void removeItem(int position, EnterpriseSortItemWrapper item) {
        onItemAdd(position, item);
    }
}
