/*
 * Reads the current cell on old devices from TelephonyManager.getCellLocation and never supplies a
 * cell list.
 */
package com.melvarex.x.j.cell;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melvarex.x.telephony.provider.BaseCellProvider;
import com.melvarex.x.telephony.model.TimedCell;

import java.util.Collections;
import java.util.List;

/**
 * 通过 getCellLocation 获取当前基站，不提供基站列表。
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class LegacyCellProvider extends BaseCellProvider {
    public LegacyCellProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected TimedCell readCellInfo(TelephonyManager telephonyManager) {
        // A cell location carries no time of its own, so the read time is stamped here; a null
        // conversion is returned as is, without a stamp.
        TimedCell cell = toCellFromLocation(telephonyManager.getCellLocation());
        if (cell != null) {
            cell.setTimestamp(System.currentTimeMillis());
        }
        return cell;
    }

    @Override
    protected List<TimedCell> readCellList(TelephonyManager telephonyManager) {
        // Always empty, because getCellLocation describes one cell only.
        return Collections.emptyList();
    }
}
