package com.galvonex.chatfile.contract;

import java.util.HashMap;
import java.util.List;

/**
 * What a group-file list adapter offers its page: the items (T) and their selection, loading
 * state, the group and folder it shows, and the cursor (C) of the folder or page shown.
 */
public interface GroupFileAdapterContract<T, C> extends GroupFileItemListener<T, C> {

    HashMap<String, T> getSelectedItems();

    boolean isSelectMode();

    boolean isAllSelected();

    boolean isLoading();

    int getDataSize();

    boolean hasMore();

    void appendItems(List<T> files);

    String getGroupId();

    boolean isGroupAdmin();

    C getCurrentNav();

    String getFolderId();

    String getFolderName();
}
