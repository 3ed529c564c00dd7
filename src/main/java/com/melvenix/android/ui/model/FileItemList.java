package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a group-file list, kept in the list the adapter shows. Files become list rows (type
 * 0, folders type 6) or image cells (the type given); a file already among the selected files
 * comes in checked.
 */
public class FileItemList {

    private final List<ListItem> items = new ArrayList<>();
    private List<KdFileInfo> selectedFiles = new ArrayList<>();
    private boolean checkable;

    /** The selected files the rows take their check marks from (the caller's own list). */
    public void setData(List<KdFileInfo> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public void setSelectedFiles(List<KdFileInfo> selectedFiles) {
        setData(selectedFiles);
    }

    /** The rows as the adapter shows them: the same list object for the list's whole life. */
    public List<ListItem> getItems() {
        return items;
    }

    public List<ListItem> getListItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getSize() {
        return items.size();
    }

    /** Adds the files as rows of viewType; replace first drops the rows shown. */
    public void addList(List<KdFileInfo> files, boolean replace, int viewType) {
        if (replace) {
            items.clear();
        }
        for (KdFileInfo file : files) {
            ChatImgListItem item = new ChatImgListItem(file, viewType);
            item.setCheckable(checkable);
            item.setChecked(selectedFiles.contains(file));
            items.add(item);
        }
    }

    /**
     * Adds the files as list rows: folders as folder rows, files as file rows. Whether the row's
     * menu offers delete and move is decided by the screen (admin or owner), so every row has it.
     */
    public void setListWithAdmin(List<KdFileInfo> files, boolean replace, boolean isAdmin) {
        if (replace) {
            items.clear();
        }
        for (KdFileInfo file : files) {
            ChatImgListItem item = new ChatImgListItem(file, file.isFolder() ? 6 : 0);
            item.setCheckable(checkable && !file.isFolder());
            item.setChecked(selectedFiles.contains(file));
            items.add(item);
        }
    }

    public void addFiles(List<KdFileInfo> files, boolean replace, boolean isAdmin) {
        setListWithAdmin(files, replace, isAdmin);
    }

    public KdFileInfo getItem(int position) {
        return getItemView(position).getFileInfo();
    }

    public KdFileInfo getFileInfo(int position) {
        return getItem(position);
    }

    public ChatImgListItem getItemView(int position) {
        return (ChatImgListItem) items.get(position);
    }

    public ChatImgListItem getListItem(int position) {
        return getItemView(position);
    }

    public void clear() {
        items.clear();
    }

    public void clearItems() {
        clear();
    }

    public void resetChecks() {
        for (ListItem item : items) {
            ((ChatImgListItem) item).setChecked(false);
        }
    }

    public void uncheckAll() {
        resetChecks();
    }

    /** Batch mode: files show a check mark (folders can't be picked in list rows). */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        for (ListItem item : items) {
            ChatImgListItem row = (ChatImgListItem) item;
            row.setCheckable(checkable && !(row.getViewType() == 6));
        }
    }
}
