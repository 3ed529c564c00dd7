/*
 * Selection of what to share: either a screen model or a file model, along with an orientation
 * flag and an index. isScreen and isFile test which model is set. flipOrientation returns a new
 * object, while setIndex changes this one in place.
 */
package com.zennoria.meeting.app.ui.common;

import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;

/**
 * 分享数据选项
 */
final public class ShareSelection {
    private boolean portrait;
    private ShareScreenModel screenModel;
    private ShareFileCtoModel fileModel;
    private int index;

    public ShareSelection() {
        // The no-argument form starts in portrait with no model and index 0, so isEmpty returns
        // true.
        this.portrait = true;
    }

    public ShareSelection(boolean portrait, ShareScreenModel screenModel) {
        this.portrait = portrait;
        this.screenModel = screenModel;
    }

    public ShareSelection(boolean portrait, ShareFileCtoModel fileModel) {
        this.portrait = portrait;
        this.fileModel = fileModel;
    }

    /**
     * 当前选择项是否为空
     */
    public boolean isEmpty() {
        return fileModel == null && screenModel == null;
    }

    public ShareScreenModel getScreenModel() {
        return screenModel;
    }

    public ShareFileCtoModel getFileModel() {
        return fileModel;
    }

    /**
     * 反转当前方向状态
     */
    public ShareSelection flipOrientation() {
        // The index is not copied, so flipping a selection with index 3 returns one with index 0;
        // the original object keeps its own orientation.
        final ShareSelection selection = new ShareSelection();
        selection.portrait = !portrait;
        selection.fileModel = fileModel;
        selection.screenModel = screenModel;
        return selection;
    }

    public boolean isScreen() {
        return screenModel != null;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFile() {
        return fileModel != null;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public ShareSelection setIndex(int index) {
        // Unlike flipOrientation, this changes this instance and returns it for chaining.
        this.index = index;
        return this;
    }
}
