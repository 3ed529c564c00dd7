package com.galvonex.camera.business;

/** The flash mode of the back camera, as the flash button shows it. */
public enum FlashState {
    off, auto, on, torch
}
