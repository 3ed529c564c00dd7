package com.melvenix.android.ui.contract;

/**
 * A selection screen that can switch between single and multiple selection.
 */
public interface MultiModeView {
    void setMultiMode(boolean isMultiSelect);
}
