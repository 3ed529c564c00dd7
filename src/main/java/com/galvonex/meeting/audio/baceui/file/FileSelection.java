/*
 * Value holder for a file picker's state: the listed files, the set of selected path strings and
 * one selected index, which starts at -1 until a caller passes another.
 */
package com.galvonex.meeting.audio.baceui.file;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件选择视图中，选中的文件信息
 */
class FileSelection {
    private List<File> files = new ArrayList<>();
    private Set<String> selectedPaths = new HashSet<>();
    private int selectedPosition = -1;

    public FileSelection() {
    }

    /**
     * Keeps the given list and set by reference, so later changes made by the caller show through
     * the getters.
     */
    public FileSelection(List<File> files, Set<String> selectedPaths, int selectedPosition) {
        this.files = files;
        this.selectedPaths = selectedPaths;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<File> getFiles() {
        return files;
    }
}
