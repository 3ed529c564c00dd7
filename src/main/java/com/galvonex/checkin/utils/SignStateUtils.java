package com.galvonex.checkin.utils;

import android.app.Activity;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign state of the check-in home: whether a sign can reach the server, whether the group
 * signs by check points, and the day's records as rows of the record list.
 */
public final class SignStateUtils {

    private SignStateUtils() {
    }

    public static boolean isOnline() {
        return NetworkUtil.isConnected();
    }

    private static DailyAttendPersistenceModel store() {
        return new DailyAttendPersistenceModel(AppContextHolder.getApplication());
    }

    /** The record id of today's last sign, null before the first. */
    public static String getSignRecordId() {
        return store().getRecordId();
    }

    /** The group signs at check points: its points are known. */
    public static boolean isPointSignMode() {
        return !store().getPointList().isEmpty();
    }

    /** The server's records of the day (signs) as rows, each tied to its point. */
    public static List<DASignFinalData> buildSignDataList(List<PointBean> points, List<DAttendNetBean> signs) {
        List<DASignFinalData> rows = new ArrayList<>();
        if (signs != null) {
            for (DAttendNetBean sign : signs) {
                rows.add(fromNet(sign, false));
            }
        }
        return rows;
    }

    /** The stored records of the day as rows; composite mode (1) marks them so. */
    public static List<DASignFinalData> buildPointSignList(List<PointBean> points, List<DASignData> signs, int signMode) {
        List<DASignFinalData> rows = new ArrayList<>();
        if (signs != null) {
            for (DASignData sign : signs) {
                DASignFinalData row = new DASignFinalData(DASignFinalData.ITEM_NORMAL);
                row.setRecordId(sign.recordId);
                row.setPointId(sign.pointId);
                row.setPointIndex(sign.pointIndex);
                row.setPointType(sign.pointType);
                row.setlTime(sign.time);
                row.setType(sign.clockInType);
                row.setFeature(sign.feature);
                row.setFeatureDetail(sign.featureDetail);
                row.setPhotoIds(sign.photoIds);
                row.setComposite(signMode == 1);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row of a sign just made (the reply of the sign request). */
    public static DASignFinalData buildSignData(DAttendNetWrapBean result, int signMode, List<PointBean> points) {
        DASignFinalData row = fromNet(result.getData(), signMode == 1);
        if (row.getPointId() == null && points != null) {
            for (PointBean point : points) {
                if (point.getPointIndex() == row.getPointIndex()) {
                    row.setPointId(point.getPointId());
                    row.setPointType(point.getPointType());
                }
            }
        }
        return row;
    }

    public static DASignFinalData fromNet(DAttendNetBean sign, boolean composite) {
        DASignFinalData row = new DASignFinalData(DASignFinalData.ITEM_NORMAL);
        if (sign == null) {
            return row;
        }
        row.setRecordId(sign.getRecordId());
        row.setPointId(sign.getPointId());
        row.setPointIndex(sign.getPointIndex());
        row.setPointType(sign.getPointType());
        row.setlTime(sign.getTime());
        row.setType(sign.getClockInType());
        row.setFeature(sign.getFeature());
        row.setFeatureDetail(sign.getFeatureDetail());
        row.setPhotoIds(sign.getPhotoIds());
        row.setComposite(composite);
        return row;
    }

    /** Index of the group's GPS point the position lies in (the nearest of several), negative when none. */
    public static int findNearestGpsIndex(double latitude, double longitude, List<DGpsAttendSetsBean> gpsAttendSets) {
        return CheckinLocationUtils.findInsideIndex(gpsAttendSets, latitude, longitude);
    }

    /** The home reads its records again (after a refused or outdoor sign). */
    public static void refreshView(Activity activity) {
        if (activity instanceof DailyAttendHomePageActivity && !activity.isFinishing()) {
            ((DailyAttendHomePageActivity) activity).refreshRecords();
        }
    }
}
