/*
 * Check-in record list adapter built on MultiItemTypeAdapter, where each registered delegate
 * renders one kind of DASignFinalData row. allRecords, allPoints and highlightedPoints hold the
 * full data set, and mDatas is the displayed list that AttendRecordUtils rebuilds from them.
 * displayMode decides whether adding or setting records rebuilds the list, merges by date or shows
 * records as given. Row actions arrive through a single RecordActionListener, and they cause
 * highlighting, scrolling via the controller, detail display or a delete sent to the server whose
 * result is reported to DailyAttendView.
 */
package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnomex.checkin.CheckinFinancialDeleteRequest;
import com.melvenix.android.util.ActivityGuard;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.galvonex.checkin.event.AttendNotifyEvent;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.DailyAttendRecordCtrl;
import com.galvonex.checkin.homepage.view.EmptyItemDelegate;
import com.galvonex.checkin.homepage.view.FailedItemDelegate;
import com.galvonex.checkin.homepage.view.FooterItemDelegate;
import com.galvonex.checkin.homepage.view.HeaderItemDelegate;
import com.galvonex.checkin.homepage.view.NormalItemDelegate;
import com.galvonex.checkin.homepage.view.OfflineItemDelegate;
import com.galvonex.checkin.homepage.view.PointItemDelegate;
import com.galvonex.checkin.homepage.view.ReissueItemDelegate;
import com.galvonex.checkin.homepage.view.RescueItemDelegate;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DailyAttendRecordAdapter extends MultiItemTypeAdapter<DASignFinalData> {

    /**
     * A static lock, so it is shared by every adapter instance, and it guards rebuilding mDatas
     * from the full lists.
     */
    private static final Object LOCK = new Object();
    private int displayMode;

    //需要显示的点位
    private SparseBooleanArray highlightedPoints = new SparseBooleanArray();
    private List<DASignFinalData> allRecords = Collections.synchronizedList(new ArrayList<>());
    private List<PointBean> allPoints = Collections.synchronizedList(new ArrayList<>());
    private DailyAttendRecordCtrl controller;
    private DailyAttendView callback;
    /**
     * Set once the list is first expanded through onRefresh; it is passed to AttendRecordUtils,
     * which uses it when building rows.
     */
    private boolean dataLoaded;
    /**
     * Switched on by the first record added in display mode 0 and never switched off here; passed
     * to the list builders.
     */
    private boolean filterApplied;

    public DailyAttendRecordAdapter(Activity context, List<DASignFinalData> datas,
                                    DailyAttendView callback, DailyAttendRecordCtrl controller) {
        super(context, datas);
        this.callback = callback;
        this.controller = controller;
        // All delegates share this one listener, so every row type reports its actions to the same
        // handlers below.
        RecordActionListener actionListener = createActionListener();
        addItemViewDelegate(new HeaderItemDelegate(actionListener));
        addItemViewDelegate(new PointItemDelegate(context, actionListener));
        addItemViewDelegate(new OfflineItemDelegate(context, actionListener));
        addItemViewDelegate(new NormalItemDelegate(context, actionListener));
        addItemViewDelegate(new FailedItemDelegate(context, actionListener));
        addItemViewDelegate(new ReissueItemDelegate(context, actionListener));
        addItemViewDelegate(new RescueItemDelegate(context, actionListener));
        addItemViewDelegate(new EmptyItemDelegate(context, actionListener));
        addItemViewDelegate(new FooterItemDelegate(actionListener));
    }

    @NonNull
    private RecordActionListener createActionListener() {
        return new RecordActionListener() {
            @Override
            public void onRecordTip(int position, View view, DASignFinalData data) {
                String text = AttendRecordUtils.getTipText(data);
                // The popup is skipped when there is no tip text or when the hosting context is
                // already destroyed.
                if (!TextUtils.isEmpty(text) && !ActivityGuard.isContextDestroyed(mContext)) {
                    AttendRecordUtils.showTipPopup(mContext, view, text);
                }
            }

            @Override
            public void onRecordClick(View view, DASignFinalData data, int position) {
                highlightPoint(data.getPointIndex());
                notifyDataSetChanged();
                // The list is rebuilt with the point highlighted before the controller scrolls, so
                // the scroll target is already part of the new rows.
                controller.scrollToRecord(data);
            }

            @Override
            public void onRefresh() {
                applyAllRecords();
                notifyDataSetChanged();
            }

            @Override
            public void onRecordDetail(int position, DASignFinalData data) {
                if (callback != null && data != null) {
                    callback.showDetail(data);
                }
            }

            @Override
            public void onRecordDelete(int position, DASignFinalData data) {
                deleteRecord(position, data);
            }
        };
    }

    private void applyAllRecords() {
        synchronized (LOCK) {
            dataLoaded = true;
            refreshRecords(allRecords, allPoints);
        }
    }

    //删除记录
    private void deleteRecord(final int position, final DASignFinalData record) {
        CheckinFinancialDeleteRequest request = new CheckinFinancialDeleteRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The server reply's "delete" flag decides success; a missing flag counts as false
                // and shows the failure tip.
                boolean delete = jsonObject.optBoolean("delete");
                if (delete) {
                    String checkDeleteId = UserPrefs.getCheckDeleteId();
                    if (TextUtils.isEmpty(checkDeleteId)) {
                        checkDeleteId = record.getRecordId();
                    } else {
                        // Deleted ids build up as a comma-separated string, for example "r1" and
                        // then "r1,r2", kept across calls in UserPrefs.
                        checkDeleteId += ("," + record.getRecordId());
                    }
                    UserPrefs.setCheckDeleteId(checkDeleteId);
                    callback.onRecordDeleted(record, position);
                    if (jsonObject.has("data")) {
                        String signdata = jsonObject.optString("data");
                        // The server's "data" string is broadcast on EventBus so that other
                        // listeners can update after the delete.
                        AttendNotifyEvent event = new AttendNotifyEvent(null, signdata, 101);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    TipUtil.showTip(mContext, "签到记录删除失败");
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                TipUtil.showTip(mContext, "签到记录删除失败");
            }
        });
        request.setRecordId(record.getRecordId());
        NetworkClient.getInstance().send(request);
    }

    //列表刷新
    private void refreshRecords(List<DASignFinalData> allRecords, List<PointBean> allPoints) {
        // Called only while LOCK is held, by applyAllRecords and setRecords; mDatas is emptied
        // before the rebuilt rows are added.
        this.mDatas.clear();
        List<DASignFinalData> data = AttendRecordUtils.buildRecordList(allRecords, allPoints,
                highlightedPoints, dataLoaded, filterApplied);
        this.mDatas.addAll(data);
    }

    // 通过点位序号，设置记录状态
    private void highlightPoint(int pointIndex) {
        synchronized (LOCK) {
            // The point is only added, never removed here, so earlier highlights stay in place
            // through later rebuilds.
            highlightedPoints.append(pointIndex, true);
            List<DASignFinalData> data = AttendRecordUtils.buildRecordList(allRecords, allPoints,
                    highlightedPoints, dataLoaded, filterApplied);
            this.mDatas.clear();
            this.mDatas.addAll(data);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id moves to a different record after a removal or a rebuild.
        return position;
    }

    //移除
    public void removeRecord(int position, DASignFinalData record) {
        // This runs without LOCK and removes by position from the displayed list and by equality
        // from allRecords; then the first remaining row is highlighted.
        mDatas.remove(position);
        allRecords.remove(record);
        if(mDatas.size() >0){
            DASignFinalData data = mDatas.get(0);
            data.setHighLight(true);
        }
    }

    //添加
    public void addRecord(DASignFinalData record, String checkInType) {
        synchronized (LOCK) {
            List<DASignFinalData> data;
            if (displayMode == 0) {
                // In mode 0 the first added record switches filtering on, and a record whose point
                // is already recorded is reported as a duplicate and not added.
                if (!filterApplied) {
                    filterApplied = true;
                }
                if (AttendRecordUtils.isPointRecorded(record, allPoints)) {
                    callback.onDuplicateRecord();
                    return;
                }
                data = AttendRecordUtils.addRecordToList(allRecords, allPoints, record,
                        highlightedPoints, dataLoaded);
                this.mDatas.clear();
                this.mDatas.addAll(data);
            } else if (displayMode == 1) {
                data = AttendRecordUtils.addRecordForDate(allRecords, checkInType, record, allPoints);
                this.mDatas.clear();
                //这里是需要添加获取到的打卡记录的数据
                this.mDatas.addAll(data);

                // Only mode 1 writes the merged result back into allRecords, so later rebuilds
                // start from the list that includes the new record.
                allRecords.clear();
                allRecords.addAll(data);
            } else if (displayMode == 2) {
                data = AttendRecordUtils.addRecordFiltered(allRecords, record);
                this.mDatas.clear();
                this.mDatas.addAll(data);
            }
        }
    }

    //更新列表
    public void setRecords(List<DASignFinalData> records, List<PointBean> points, SparseBooleanArray highlightedPoints) {
        synchronized (LOCK) {
            // A null highlight array keeps the current highlights; a non-null one replaces the
            // field, so later highlightPoint calls change the caller's array.
            if (highlightedPoints != null) {
                this.highlightedPoints = highlightedPoints;
            }
            allRecords.clear();
            allRecords.addAll(records);
            allPoints.clear();
            allPoints.addAll(points);
            if (displayMode == 0) {
                // Only mode 0 goes through the list builder; modes 1 and 2 show the records as
                // given, and any other mode leaves mDatas unchanged.
                refreshRecords(records, points);
            } else if (displayMode == 1) {
                this.mDatas.clear();
                this.mDatas.addAll(records);
            } else if (displayMode == 2) {
                this.mDatas.clear();
                this.mDatas.addAll(records);
            }
        }
    }

    //记录的位置
    public int indexOfRecord(DASignFinalData data) {
        String recordId = data.getRecordId();
        if (displayMode == 2) {
            // In mode 2 the first row is always returned, without searching.
            return 0;
        }
        if (!TextUtils.isEmpty(data.getRecordId())) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (TextUtils.equals(recordId, mDatas.get(i).getRecordId())) {
                    return i;
                }
            }
        } else {
            String pointId = data.getPointId();
            int matchIndex = -1;
            for (int i = 0; i < mDatas.size(); i++) {
                if (TextUtils.equals(pointId, mDatas.get(i).getPointId())) {
                    matchIndex = i;
                }
            }
            return matchIndex;
        }

        return -1;
    }

    //找点的位置
    public int indexOfPoint(DASignFinalData data) {
        int pointIndex = data.getPointIndex();
        boolean isStartRecord = TextUtils.equals(data.getPointType(), "START");
        int matchIndex = -1;
        for (int i = 0; i < this.mDatas.size(); i++) {
            if (pointIndex == this.mDatas.get(i).getPointIndex()) {
                // A "START" record resolves to the first row with its point index, while any other
                // type resolves to the last such row.
                if (isStartRecord) {
                    return i;
                }else{
                    matchIndex = i;
                }
            }
        }
        return matchIndex;
    }

    /** The records the list holds (every record, shown or folded). */
    public List<DASignFinalData> getRecords() {
        synchronized (LOCK) {
            // Returns a copy made under LOCK, so callers can iterate it while the adapter keeps
            // changing its own list.
            return new ArrayList<>(allRecords);
        }
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public interface RecordActionListener {

        void onRecordTip(int position, View view, DASignFinalData data);

        void onRecordClick(View view, DASignFinalData data, int position);

        void onRefresh();

        //更多
        void onRecordDetail(int followIndex, DASignFinalData record);

        //删除
        void onRecordDelete(int followIndex, DASignFinalData record);
    }
}
