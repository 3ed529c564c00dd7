/*
 * Reads cells on Android API 18 by giving the getAllCellInfo list to the base class's API 18
 * converters, one for the current cell and one for the whole list.
 */
package com.melvarex.x.j.cell;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melvarex.x.telephony.provider.BaseCellProvider;
import com.melvarex.x.telephony.model.TimedCell;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Api18CellProvider extends BaseCellProvider {
    public Api18CellProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected TimedCell readCellInfo(TelephonyManager telephonyManager) {
        return toCellApi18(telephonyManager.getAllCellInfo());
    }

    @Override
    @SuppressLint("MissingPermission")
    protected List<TimedCell> readCellList(TelephonyManager telephonyManager) {
        return toCellListApi18(telephonyManager.getAllCellInfo());
    }
}
