/*
 * Receives the single ShareFileCtoModel chosen as a share file.
 */
package com.zennoria.meeting.app.ui.file;

public interface ShareFileCallback {
    void onFileSelected(ShareFileCtoModel shareFile);
}
