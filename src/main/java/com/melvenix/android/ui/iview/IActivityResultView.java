package com.melvenix.android.ui.iview;

import com.melvenix.android.ui.callback.TextActionCallback;

/** The screen that {@link com.melvenix.android.ui.viewmodel.ActivityResultView} drives: it shows the tips and labels. */
public interface IActivityResultView extends TextActionCallback {
}
