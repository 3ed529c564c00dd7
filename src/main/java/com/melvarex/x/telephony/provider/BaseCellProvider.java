package com.melvarex.x.telephony.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.melvarex.x.log.SWLog;
import com.melvarex.x.telephony.model.CellRecord;
import com.melvarex.x.telephony.model.TimedCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the cell towers the phone sees. Each API level's provider reads the telephony service its
 * own way (readCellInfo, readCellList) and converts with the helper of its level: API 17 knows GSM,
 * CDMA and LTE cells, API 18 adds WCDMA, API 29 adds 5G NR.
 */
public abstract class BaseCellProvider {

    /** Network types as CellRecord stores them: GSM and WCDMA 1, CDMA 2, LTE 3, NR 22. */
    private static final String TYPE_GSM = CellRecord.TYPE_1;
    private static final String TYPE_CDMA = CellRecord.TYPE_2;
    private static final String TYPE_LTE = CellRecord.TYPE_3;
    private static final String TYPE_NR = CellRecord.TYPE_22;

    protected final Context context;

    public BaseCellProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract TimedCell readCellInfo(TelephonyManager telephonyManager);

    protected abstract List<TimedCell> readCellList(TelephonyManager telephonyManager);

    /** The serving cell, or null when there is none or it can't be read (no permission, no radio). */
    public TimedCell getCell() {
        TelephonyManager manager = telephony();
        if (manager == null) {
            return null;
        }
        try {
            return readCellInfo(manager);
        } catch (SecurityException e) {
            SWLog.tag("e").w(e, "cell info needs location permission");
            return null;
        }
    }

    /** Every cell seen, serving cell first as the system lists it; empty when none can be read. */
    public List<TimedCell> getCellList() {
        TelephonyManager manager = telephony();
        if (manager == null) {
            return Collections.emptyList();
        }
        try {
            List<TimedCell> cells = readCellList(manager);
            return cells != null ? cells : Collections.<TimedCell>emptyList();
        } catch (SecurityException e) {
            SWLog.tag("e").w(e, "cell list needs location permission");
            return Collections.emptyList();
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    protected TimedCell toCellApi17(List<CellInfo> infos) {
        return serving(toCellListApi17(infos));
    }

    protected List<TimedCell> toCellListApi17(List<CellInfo> infos) {
        List<TimedCell> cells = new ArrayList<>();
        if (infos != null) {
            for (CellInfo info : infos) {
                addCommon(cells, info);
            }
        }
        return cells;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected TimedCell toCellApi18(List<CellInfo> infos) {
        return serving(toCellListApi18(infos));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected List<TimedCell> toCellListApi18(List<CellInfo> infos) {
        List<TimedCell> cells = new ArrayList<>();
        if (infos != null) {
            for (CellInfo info : infos) {
                if (!addCommon(cells, info)) {
                    addWcdma(cells, info);
                }
            }
        }
        return cells;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    protected TimedCell toCellApi29(List<CellInfo> infos) {
        return serving(toCellListApi29(infos));
    }

    @TargetApi(Build.VERSION_CODES.Q)
    protected List<TimedCell> toCellListApi29(List<CellInfo> infos) {
        List<TimedCell> cells = new ArrayList<>();
        if (infos != null) {
            for (CellInfo info : infos) {
                if (!addCommon(cells, info) && !addWcdma(cells, info) && info instanceof CellInfoNr) {
                    CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
                    add(cells, new TimedCell(TYPE_NR, parse(id.getMccString()), parse(id.getMncString()), id.getTac(),
                            id.getNci(), ((CellInfoNr) info).getCellSignalStrength().getDbm(), info.isRegistered()), info);
                }
            }
        }
        return cells;
    }

    /** The serving cell of the old location API; it carries no operator code or signal. */
    protected TimedCell toCellFromLocation(CellLocation location) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            return gsm.getCid() < 0 ? null : new TimedCell(TYPE_GSM, 0, 0, gsm.getLac(), gsm.getCid(), 0, true);
        }
        if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            return cdma.getBaseStationId() < 0 ? null
                    : new TimedCell(TYPE_CDMA, 0, cdma.getSystemId(), cdma.getNetworkId(), cdma.getBaseStationId(), 0, true);
        }
        return null;
    }

    /** GSM, CDMA and LTE, which every level knows; false for other kinds. */
    private boolean addCommon(List<TimedCell> cells, CellInfo info) {
        if (info instanceof CellInfoGsm) {
            android.telephony.CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            add(cells, new TimedCell(TYPE_GSM, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
                    ((CellInfoGsm) info).getCellSignalStrength().getDbm(), info.isRegistered()), info);
        } else if (info instanceof CellInfoCdma) {
            android.telephony.CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            add(cells, new TimedCell(TYPE_CDMA, 0, id.getSystemId(), id.getNetworkId(), id.getBasestationId(),
                    ((CellInfoCdma) info).getCellSignalStrength().getDbm(), info.isRegistered()), info);
        } else if (info instanceof CellInfoLte) {
            android.telephony.CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            add(cells, new TimedCell(TYPE_LTE, id.getMcc(), id.getMnc(), id.getTac(), id.getCi(),
                    ((CellInfoLte) info).getCellSignalStrength().getDbm(), info.isRegistered()), info);
        } else {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean addWcdma(List<TimedCell> cells, CellInfo info) {
        if (!(info instanceof CellInfoWcdma)) {
            return false;
        }
        android.telephony.CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
        add(cells, new TimedCell(TYPE_GSM, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
                ((CellInfoWcdma) info).getCellSignalStrength().getDbm(), info.isRegistered()), info);
        return true;
    }

    /** Keeps a cell whose id is known; the time is the wall-clock time the system saw it. */
    private static void add(List<TimedCell> cells, TimedCell cell, CellInfo info) {
        if (cell.getCid() <= 0 || cell.getCid() == Integer.MAX_VALUE || cell.getCid() == Long.MAX_VALUE) {
            return;
        }
        long ageMs = SystemClock.elapsedRealtime() - info.getTimeStamp() / 1000000L;
        cell.setTimestamp(System.currentTimeMillis() - Math.max(0, ageMs));
        cells.add(cell);
    }

    private static TimedCell serving(List<TimedCell> cells) {
        for (TimedCell cell : cells) {
            if (cell.isRegistered()) {
                return cell;
            }
        }
        return null;
    }

    private static int parse(String code) {
        try {
            return code == null ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
