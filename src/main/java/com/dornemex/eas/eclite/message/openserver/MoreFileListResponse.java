package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.FileListResponse;

/**
 * A further page of files, as FileListResponse reads it.
 */
public class MoreFileListResponse extends FileListResponse {
}
