package com.galvonex.chatfile.provider;

import com.galvonex.chatfile.data.FolderNav;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state the group file pages share (one per screen, held by its view model): the group, the
 * user's rights, the batch selection, the search and folder-picking modes, and the folder path
 * walked so far.
 */
public class GroupFileDataProvider implements GroupFileTabProvider {

    private String groupId;
    private boolean admin;
    private boolean hasEdit;
    private boolean batchMode;
    private boolean selectMode;
    private boolean searchMode;
    private boolean hideFolders;
    private boolean showFile = true;
    private boolean loading;
    private boolean hasMore;
    private boolean folderEmpty = true;
    private final HashMap<String, KdFileInfo> selected = new HashMap<>();
    private final List<FolderNav> navList = new ArrayList<>();

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public boolean isGroupAdmin() {
        return admin;
    }

    public void setHasEdit(boolean hasEdit) {
        this.hasEdit = hasEdit;
    }

    public boolean isHasEdit() {
        return hasEdit || admin;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    /** The bottom actions (forward, move, delete) act on the selection while in batch mode. */
    public boolean isActionEnabled() {
        return batchMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setHideFolders(boolean hideFolders) {
        this.hideFolders = hideFolders;
    }

    public boolean isHideFolders() {
        return hideFolders;
    }

    /** False where only folders are listed (picking the folder to move to). */
    public void setShowFile(boolean showFile) {
        this.showFile = showFile;
    }

    public boolean isShowFile() {
        return showFile;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public HashMap<String, KdFileInfo> getSelectedMap() {
        return selected;
    }

    @Override
    public HashMap<String, KdFileInfo> getSelectedItems() {
        return selected;
    }

    /** Selects the file or, where it is selected, lets it go; true when it is selected now. */
    public boolean toggleSelected(KdFileInfo file) {
        if (selected.remove(file.getFileId()) != null) {
            return false;
        }
        selected.put(file.getFileId(), file);
        return true;
    }

    public void clearSelected() {
        selected.clear();
    }

    @Override
    public boolean isAllSelected() {
        return false;
    }

    /** Whether the folder shown holds no sub-folder to move into. */
    public void setFolderEmpty(boolean folderEmpty) {
        this.folderEmpty = folderEmpty;
    }

    public boolean isFolderEmpty() {
        return folderEmpty;
    }

    /**
     * The path down to nav: the steps already walked up to nav where it is one of them, else the
     * path so far with nav added. The root always comes first.
     */
    public List<FolderNav> getNavList(FolderNav nav) {
        if (navList.isEmpty()) {
            navList.add(FolderNav.getFirstDefault());
        }
        int at = -1;
        for (int i = 0; i < navList.size(); i++) {
            if (navList.get(i).folderId != null && navList.get(i).folderId.equals(nav.folderId)) {
                at = i;
                break;
            }
        }
        if (at >= 0) {
            navList.subList(at + 1, navList.size()).clear();
        } else {
            navList.add(nav);
        }
        return new ArrayList<>(navList);
    }

    /** The folder shown last; null before any. */
    public FolderNav getCurrentNav() {
        return navList.isEmpty() ? null : navList.get(navList.size() - 1);
    }

    /** The folder above the one shown; null at the root. */
    public FolderNav getParentNav() {
        return navList.size() < 2 ? null : navList.get(navList.size() - 2);
    }

    public void release() {
        selected.clear();
        navList.clear();
        batchMode = false;
        loading = false;
    }
}
