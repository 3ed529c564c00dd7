package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

/**
 * A file of a group's file space as a row of the file screens: a list row (type 0, folders type 6)
 * or an image cell (type 1). In batch mode it shows a check mark, set when the file is selected.
 */
public class ChatImgListItem extends ListItem {

    private final KdFileInfo fileInfo;
    private boolean checkable;
    private boolean checked;

    public ChatImgListItem(KdFileInfo fileInfo, int viewType) {
        super(viewType);
        this.fileInfo = fileInfo;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
