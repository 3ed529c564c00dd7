package com.galvonex.chatfile.provider;

import java.util.HashMap;

/** The state behind a group-file tab: its group, the user's admin right, the loading and the selection of items (T). */
public interface TabDataProvider<T> {

    HashMap<String, T> getSelectedItems();

    boolean isSelectMode();

    boolean isAllSelected();

    boolean isLoading();

    boolean hasMore();

    String getGroupId();

    boolean isGroupAdmin();
}
