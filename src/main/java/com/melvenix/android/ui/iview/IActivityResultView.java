package com.melvenix.android.ui.iview;

/** The screen that {@link com.melvenix.android.ui.viewmodel.ActivityResultView} drives. */
public interface IActivityResultView {
}
