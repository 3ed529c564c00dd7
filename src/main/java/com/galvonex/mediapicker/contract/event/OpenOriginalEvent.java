package com.galvonex.mediapicker.contract.event;

/** "Send the originals" was switched on or off (in the preview), for the gallery to follow. */
public class OpenOriginalEvent {

    private final boolean openOriginal;

    public OpenOriginalEvent(boolean openOriginal) {
        this.openOriginal = openOriginal;
    }

    public boolean isOpenOriginal() {
        return openOriginal;
    }
}
