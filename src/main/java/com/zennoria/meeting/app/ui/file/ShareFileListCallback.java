/*
 * Receives the list of ShareFileCtoModel items once they have loaded.
 */
package com.zennoria.meeting.app.ui.file;

import java.util.List;

public interface ShareFileListCallback {
    void onFilesLoaded(List<ShareFileCtoModel> shareFiles);
}
