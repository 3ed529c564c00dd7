/*
 * Turns raw device-angle readings into a requested screen orientation, ignores small jitter, and
 * hands the result to the subclass through setRequestedOrientation.
 */
package com.galvonex.meeting.live.busi.ing.callback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * description：根据重力感应，设置Activity横竖屏显示
 */
public abstract class AutoOrientationEventListener extends OrientationEventListener {
    /**
     * Holds the last accepted angle; any negative value means there is no reference yet, and it is
     * treated as 0 on the next known reading.
     */
    private int mLastOrientation = -25;

    public AutoOrientationEventListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
    }


    /**
     * 重力感应
     *
     * @param orientation 范围是0~359
     */
    @Override
    public void onOrientationChanged(int orientation) {
        // An unknown reading, such as a device lying flat, stores a negative reference, so the
        // next real reading is measured from 0.
        if (orientation == ORIENTATION_UNKNOWN) {
            mLastOrientation = orientation;
            return;
        }
        if (mLastOrientation < 0) {
            mLastOrientation = 0;
        }

        // Readings less than 20 degrees from the last accepted angle are dropped, e.g. with a last
        // angle of 0 a reading of 15 is ignored, but 30 is accepted and maps to portrait.
        if (orientation - mLastOrientation < 20 && orientation - mLastOrientation > -20) {
            return;
        }
        mLastOrientation = orientation;

        //竖屏
        int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The ranges are: above 314 or below 45 is portrait, 45 to 134 reverse landscape, 135 to
        // 224 reverse portrait, and 225 to 314 landscape.
        if (orientation > 314 || orientation < 45) {
            //竖屏
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation < 135) {
            //反向横屏
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation < 225) {
            //反向竖屏
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            //横屏
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        setRequestedOrientation(requestOrientation);
    }

    public abstract void setRequestedOrientation(int orientation);
}
