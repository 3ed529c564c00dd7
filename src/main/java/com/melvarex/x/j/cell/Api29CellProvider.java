/*
 * Reads cells on Android API 29 and later by feeding the getAllCellInfo list to the base class's
 * API 29 converters for the current cell and the full list.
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

@TargetApi(Build.VERSION_CODES.Q)
public class Api29CellProvider extends BaseCellProvider {
    public Api29CellProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected TimedCell readCellInfo(TelephonyManager telephonyManager) {
        return toCellApi29(telephonyManager.getAllCellInfo());
    }

    @Override
    @SuppressLint("MissingPermission")
    protected List<TimedCell> readCellList(TelephonyManager telephonyManager) {
        return toCellListApi29(telephonyManager.getAllCellInfo());
    }
}
