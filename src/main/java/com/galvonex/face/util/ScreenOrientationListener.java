package com.galvonex.face.util;

import android.content.Context;
import android.view.OrientationEventListener;

/** The phone's rotation while the camera screen runs: the last sensor angle snapped to 0, 90, 180 or 270. */
public class ScreenOrientationListener extends OrientationEventListener {

    private int rotation;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            rotation = ((orientation + 45) / 90 * 90) % 360;
        }
    }

    public int getRotation() {
        return rotation;
    }
}
