/*
 * Reads cells on Android API 17 by passing the list from TelephonyManager.getAllCellInfo to the
 * base class's API 17 converters, one producing the current cell and one the full list.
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Api17CellProvider extends BaseCellProvider {
    public Api17CellProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected TimedCell readCellInfo(TelephonyManager telephonyManager) {
        return toCellApi17(telephonyManager.getAllCellInfo());
    }

    @Override
    @SuppressLint("MissingPermission")
    protected List<TimedCell> readCellList(TelephonyManager telephonyManager) {
        return toCellListApi17(telephonyManager.getAllCellInfo());
    }
}
