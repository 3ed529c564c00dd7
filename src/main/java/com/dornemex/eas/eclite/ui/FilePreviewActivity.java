package com.dornemex.eas.eclite.ui;

import android.os.Bundle;

import com.dornemex.eas.eclite.ui.filepreview.FilePreviewPresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * A file of a chat, a web page or the file lists before it is opened: its name, size and owner,
 * who read it, and download and open (FilePreviewPresenter does the work). The file comes in the
 * extra "previewfile" (KdFileInfo) or as the intent's data.
 */
public class FilePreviewActivity extends SwipeBackActivity {

    private FilePreviewPresenter presenter;
    private TitleBar filePreviewTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_preview);
        filePreviewTitleBar = (TitleBar) findViewById(R.id.file_preview_titlebar);
        presenter = new FilePreviewPresenter(this);
        presenter.onShow();
    }

    public TitleBar getTitleBar() {
        return filePreviewTitleBar;
    }

    /** A running download is confirmed before the screen closes. */
    @Override
    public void onBackPressed() {
        if (!presenter.confirmCancelDownload()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }
}
