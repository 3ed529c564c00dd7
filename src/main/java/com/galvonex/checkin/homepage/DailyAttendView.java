package com.galvonex.checkin.homepage;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinStateView;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * The check-in home as its model, record list and banners see it: the sign button's state, the
 * map, the record list and the taps on records.
 */
public interface DailyAttendView {

    /** The sign button shows this state (inner, outer, offline, locating ...). */
    void setControlState(CheckinStateView.StateData state);

    void setSignTitle(String title);

    /** Centres the map on the matched sign point; null shows the user's own position. */
    void setMapCenter(LatLng center);

    /** The first fix of the page (moveCamera is true) or a later one. */
    void updateLocation(boolean moveCamera, YZJLocation location, int signType);

    void showLocation(YZJLocation location, int signType);

    void drawGpsPoints(List<DGpsAttendSetsBean> gpsAttendSets);

    /** Puts the user's position on the map and reports where it lies against the sign points. */
    void locateWithCallback(YZJLocation location, int signType, CheckInModel.SignPositionCallback callback);

    void setFaceVerifyVisible(boolean visible);

    void clearSignList();

    void showSignRecords(List<DASignFinalData> records, List<PointBean> points, int currentPage,
                         android.util.SparseBooleanArray highlightedPoints);

    /** A sign was made; removeRecordId is the record it replaced (composite mode), if any. */
    void addSignRecord(DASignFinalData record, String removeRecordId, int signMode);

    void showDetail(DASignFinalData record);

    void onRecordDeleted(DASignFinalData record, int position);

    /** A sign for a point that is already recorded. */
    void onDuplicateRecord();

    /** The offline banner's "upload all". */
    void uploadAllOffline();
}
