package com.dornemex.eas.eclite.message;

/**
 * A page of a folder's content, folders and files mixed, as FileListResponse reads it.
 */
public class MixedFileListResponse extends FileListResponse {
}
