package com.melvenix.android.ui.iview;

/** The screen that {@link com.melvenix.android.ui.viewmodel.FileSelectView} drives. */
public interface IFileSelectView {
}
