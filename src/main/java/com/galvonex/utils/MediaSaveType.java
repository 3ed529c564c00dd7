package com.galvonex.utils;

/**
 * What a saved picture is, which decides its folder and name prefix.
 */
public enum MediaSaveType {
    take_photo("camera", "IMG_"),
    edit_pic("edit", "EDIT_");

    final String folder;
    final String prefix;

    MediaSaveType(String folder, String prefix) {
        this.folder = folder;
        this.prefix = prefix;
    }
}
