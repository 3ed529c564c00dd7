package com.galvonex.chatfile.contract;

/**
 * What a group-file list tells its page: an item (T) tapped, an action on an item, and a folder
 * or page (C) chosen.
 */
public interface GroupFileItemListener<T, C> {

    void onItemSelected(C cursor);

    void notifyItemAction(String action, int position, T item);

    void notifyItemActionWithFlag(String action, boolean flag, int position, T item);

    void onItemClick(T item, int position);
}
