package com.melvenix.android.ui.contract;

import com.melvenix.android.ui.iview.IAppListView;

/**
 * A selection screen that can switch between single and multiple selection.
 */
public interface MultiModeView extends IAppListView {
    void setMultiMode(boolean isMultiSelect);
}
