/*
 * Declares a presenter contract that takes its view, handles the back key and receives activity
 * results with request code, result code and intent.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.iview.IActivityResultView;

public interface ActivityResultView extends BasePresenter {
    void setView(final IActivityResultView view);

    void onBackPressed();

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
