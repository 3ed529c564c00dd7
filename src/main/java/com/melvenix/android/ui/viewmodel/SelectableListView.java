/*
 * Selection contract for lists: toggle and query selection by position and item.
 */
package com.melvenix.android.ui.viewmodel;

public interface SelectableListView<M> extends LifecyclePresenter {
    void toggleSelection(final int pos, final M data);

    boolean isSelected(final int pos, final M data);
}
