package com.galvonex.filemanager.api.core;

/**
 * Where the file chooser opens first: the app's own cloud files or the files on the device. The
 * value travels in FEConfig / FEOModeData parcels.
 */
public enum OpenMode {
    YZJ_OWN(0),
    LOCAL(1);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
