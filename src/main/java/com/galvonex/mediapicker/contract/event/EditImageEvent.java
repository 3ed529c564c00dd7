package com.galvonex.mediapicker.contract.event;

/** Posted once a picture of the selection has been edited, so the gallery reloads. */
public class EditImageEvent {
}
