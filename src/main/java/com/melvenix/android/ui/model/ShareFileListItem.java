package com.melvenix.android.ui.model;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;

/**
 * A file or folder offered for sharing: a list row (type 2) or an image cell (type 3). In select
 * mode a file shows whether it is checked.
 */
public class ShareFileListItem extends ListItem {

    private final KdFileInfo fileInfo;
    private final boolean selectMode;
    private boolean checked;

    public ShareFileListItem(KdFileInfo fileInfo, boolean selectMode, int viewType) {
        super(viewType);
        this.fileInfo = fileInfo;
        this.selectMode = selectMode;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckIcon(Activity activity) {
        return checked ? R.drawable.img_select_check : R.drawable.gallery_image_select_uncheck;
    }

    public int getFolderIcon() {
        return R.drawable.v10_file_icon_folder;
    }
}
