/*
 * Converts rotation values to angles in degrees through two lazily built lookup tables, and reads
 * the system auto-rotate setting.
 */
package com.galvonex.meeting.av.util;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseIntArray;

public class RotationUtils
{
    private static SparseIntArray portraitRotations;

    private static SparseIntArray getPortraitRotationMap()
    {
        // Both tables are created on first request and reused after that.
        if (portraitRotations == null)
        {
            portraitRotations = new SparseIntArray();
            portraitRotations.put(0, 0);
            portraitRotations.put(3, 90);
            portraitRotations.put(2, 180);
            portraitRotations.put(1, 270);
        }
        return portraitRotations;
    }

    private static SparseIntArray landscapeRotations;

    public static SparseIntArray getLandscapeRotationMap()
    {
        if (landscapeRotations == null)
        {
            landscapeRotations = new SparseIntArray();
            landscapeRotations.put(1, 0);
            landscapeRotations.put(8, 90);
            landscapeRotations.put(9, 180);
            landscapeRotations.put(0, 270);
        }
        return landscapeRotations;
    }

    public static boolean isAutoRotateEnabled(Context context)
    {
        try
        {
            // Reads ACCELEROMETER_ROTATION, where 1 means auto-rotate is on; a missing setting is
            // logged and treated as off.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static int getPortraitAngle(final int rotation)
    {
        // Any key outside the table yields 0 degrees; for example, 3 gives 90 and 5 gives 0.
        return getPortraitRotationMap().get(rotation, 0);
    }

    public static int getLandscapeAngle(final int rotation)
    {
        // Same fallback as the portrait table: 8 gives 90, while an unlisted key such as 2 gives
        // 0.
        return getLandscapeRotationMap().get(rotation, 0);
    }
}
