package com.galvonex.mediapicker.contract.event;

/** The selection changed (in the preview), for the gallery to redraw its ticks. */
public class SelectItemEvent {
}
