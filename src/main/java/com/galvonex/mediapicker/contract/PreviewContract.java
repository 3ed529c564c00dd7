package com.galvonex.mediapicker.contract;

import android.app.Activity;

/** The preview screen as its presenter (PreviewPresenter) sees it. */
public interface PreviewContract {

    interface PreviewView {
        Activity getActivity();

        /** A picture was edited: originalPath now shows as editedPath. */
        void onRefreshEditedMapEvent(String originalPath, String editedPath);
    }
}
