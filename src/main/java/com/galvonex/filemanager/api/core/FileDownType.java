package com.galvonex.filemanager.api.core;

/** What a light app downloads: it decides the folder the file is kept in. */
public enum FileDownType {
    audio,
    video
}
