package com.galvonex.camera.business;

import android.content.Context;
import android.view.OrientationEventListener;

/** Keeps how the device is held (0..359 degrees), so a photo is turned upright before it is saved. */
public class OrientationListener extends OrientationEventListener {

    private int rotation;

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            rotation = orientation;
        }
    }

    public int getRotation() {
        return rotation;
    }
}
