/*
 * Pluggable file handling: an enable flag, a button label, and open and share operations that need
 * a Context.
 */
package com.galvonex.meeting.audio.config;

import android.content.Context;

import java.io.File;

public interface FileActions {

    boolean isEnable();

    String getActionLabel();
    /**
     * 打开文件
     */
    void openFile(Context context, File file);

    /**
     * 分享文件
     */
    void shareFile(Context context, File file);
}
