/*
 * Declares a file-select presenter contract: set the view, take a file source event, show a name
 * for a path and receive activity results.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.event.FileSourceEvent;
import com.melvenix.android.ui.iview.IFileSelectView;

public interface FileSelectView extends BasePresenter {
    void setView(final IFileSelectView view);

    void setFileSource(final FileSourceEvent fileItemSource);

    void showFileName(final String filePath);


    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
