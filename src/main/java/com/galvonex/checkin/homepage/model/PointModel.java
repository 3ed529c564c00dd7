/*
 * Loads the day's check-in records and check points: from the server when a fetch is needed,
 * otherwise from the cache that DailyAttendPersistenceModel judges. A successful response is
 * parsed with Gson into the in-memory lists, written to the store and handed to
 * IntelligentSignManager before the callback hears true. Connection, parse and disabled-check-in
 * outcomes report false. Only one SignListCallback is held, and addCallback installs a wrapper
 * into that same field, so each setter replaces the other. Signs are replaced on every parse;
 * points only when the response has some.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.telnomex.checkin.log.LogWriter;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.data.DASignListNetBean;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.intelligent.IntelligentSignManager;
import com.galvonex.checkin.request.DAttendSignListRequest;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PointModel {
    private Context mContext;
    private DailyAttendPersistenceModel persistenceModel;

    private DASignListNetBean signListData;

    /**
     * Collections.synchronizedList locks single calls only; iterating over these lists still needs
     * the caller to hold the list's lock.
     */
    private List<DAttendNetBean> signs = Collections.synchronizedList(new ArrayList<DAttendNetBean>());
    private List<PointBean> points = Collections.synchronizedList(new ArrayList<PointBean>());

    private SignListCallback callback;

    PointModel(Context context, DailyAttendPersistenceModel model) {
        this.mContext = context;
        this.persistenceModel = model;
    }

    /**
     * Prefers cached data. When offline, or when both caches are still valid, the callback gets
     * false and no request is made. A fetch happens when either cache is invalid, or when the
     * config-update flag forces one.
     */
    private void checkCacheBeforeFetch() {
        if (!NetworkUtil.isConnected()) {
            if (null != callback) {
                callback.onSignListLoaded(false);
            }
            return;
        }
        // A config update pushed by message forces one fetch. The flag is cleared first, so the
        // next call goes back to the cache checks.
        if (UserPrefs.isUserCheckinConfigUpdateFromMsgCmd()) {
            UserPrefs.setUserCheckinConfigUpdateFromMsgCmd(false);//重置为false
            requestSignList();
            return;
        }

        boolean signCacheValid = persistenceModel.isSignCacheValid();
        boolean pointCacheValid = persistenceModel.isPointCacheValid();
        if (!signCacheValid || !pointCacheValid) {
            requestSignList();
        } else {
            if (null != callback) {
                callback.onSignListLoaded(false);
            }
        }
    }

    private void requestSignList() {
        Logger.i("DailyAttendSignListModel", "sendGetSignListRequest()");
        LogWriter.writeLog(0, "获取签到列表开始:\n");

        // With check-in off no request is made and false is reported, and addCallback's wrapper
        // then asks for a page refresh.
        if (!AttendRecordUtils.isCheckinEnabled()) {
            if (null != callback) {
                callback.onSignListLoaded(false);
            }
            return;
        }

        DAttendSignListRequest request = new DAttendSignListRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onFail(NetworkException networkException) {
                Logger.i("DailyAttendSignListModel", "签到明细 拉取签到数据失败");
                if (null != callback) {
                    callback.onSignListLoaded(false);
                }
            }

            @Override
            protected boolean isRequestCanceled() {
                return ActivityGuard.isContextDestroyed(mContext);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    LogWriter.writeLog(0, "获取签到列表成功：" + result.toString());
                    // Only a JSON syntax error counts as failure. A response with no data leaves
                    // the lists and store untouched and still reports true.
                    signListData = JsonUtils.getGson().fromJson(result.toString(), DASignListNetBean.class);
                    parseSignList();
                } catch (JsonSyntaxException e) {
                    Logger.i("DailyAttendSignListModel", "签到明细 拉取签到数据失败");
                    if (null != callback) {
                        callback.onSignListLoaded(false);
                    }
                    return;
                }
                saveSignListToDb();
                if (null != callback) {
                    callback.onSignListLoaded(true);
                }
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Signs are cleared even when the response has none, but an empty or missing point list keeps
     * the points already held, so loadPoints keeps serving them.
     */
    private void parseSignList() {
        if (null == signListData || null == signListData.getData())
            return;
        if (!DeviceUtils.isEmpty(signListData.getData().getSigns())) {
            signs.clear();
            signs.addAll(signListData.getData().getSigns());
        } else {
            signs.clear();
        }
        if (!DeviceUtils.isEmpty(signListData.getData().getPoints())) {
            points.clear();
            points.addAll(signListData.getData().getPoints());
        } else {
            Logger.e("DailyAttendSignListModel", "parseSignList occur exception.");
        }
    }

    private void saveSignListToDb() {
        // Stored signs are cleared and rewritten whenever the response has a sign list; an empty
        // list empties the store. Points are inserted only when there is at least one.
        if (null == signListData || null == signListData.getData() || null == persistenceModel)
            return;

        if (signListData.getData().getSigns() != null) {
            persistenceModel.clearSigns();
            List<DASignData> dsignList = new ArrayList<>();
            // Each network record is copied field by field into a DASignData row for the store.
            for (DAttendNetBean bean : signListData.getData().getSigns()) {
                DASignData dasigndata = new DASignData();
                dasigndata.feature = bean.getFeature();
                dasigndata.featureDetail = bean.getFeatureDetail();
                dasigndata.time = bean.getTime();
                dasigndata.photoIds = bean.getPhotoIds();
                dasigndata.clockInType = bean.getClockInType();
                dasigndata.recordId = bean.getRecordId();
                dasigndata.pointId = bean.getPointId();
                dasigndata.pointIndex = bean.getPointIndex();
                dasigndata.pointType = bean.getPointType();
                dsignList.add(dasigndata);
            }
            persistenceModel.insertSigns(dsignList);
        }
        if (signListData.getData().getPoints() != null) {
            if (signListData.getData().getPoints().size() > 0) {

                List<PointBean> pointList =
                        signListData.getData().getPoints();
                persistenceModel.insertPoints(pointList);//插入到数据库
            }
        }
        // Runs after both writes, even when the response carried neither list.
        IntelligentSignManager.getInstance().updateData(persistenceModel);
    }

    public void setCallback(SignListCallback callback) {
        this.callback = callback;
    }

    List<DAttendNetBean> getSigns2() {
        return signs;
    }

    List<PointBean> getPoints2() {
        return points;
    }

    /**
     * needNet forces a request only when online; otherwise the cache check decides, and offline it
     * reports false at once.
     */
    void loadSignList(boolean needNet) {
        Logger.i("DailyAttendSignListModel", "getSignList() : " + needNet);
        if (needNet && NetworkUtil.isConnected()) {
            requestSignList();
        } else {
            checkCacheBeforeFetch();
        }
    }

    public interface SignListCallback {
        void onSignListLoaded(boolean isSuccess);
    }

    /** What the check-in home hears: the day's list was updated (from the server: true). */
    public interface Callback {
        void onSignListUpdated(boolean isSuccess);

        /** The list could not be had at all (check-in is off for the company); the page refreshes. */
        void onRefreshRequired();
    }

    /**
     * Replaces any SignListCallback set before. Every load reports through onSignListUpdated, and
     * a false result while check-in is disabled also calls onRefreshRequired. For example, offline
     * with check-in on gives only onSignListUpdated(false).
     */
    void addCallback(final Callback callback) {
        setCallback(isSuccess -> {
            callback.onSignListUpdated(isSuccess);
            if (!isSuccess && !AttendRecordUtils.isCheckinEnabled()) {
                callback.onRefreshRequired();
            }
        });
    }

    /** The group's check points: the server's of this visit, else the stored ones. */
    List<PointBean> loadPoints() {
        // Returns a copy of the held points, so the caller's changes don't reach them; the stored
        // list is returned as the persistence model gives it.
        if (!points.isEmpty()) {
            return new ArrayList<>(points);
        }
        return persistenceModel.getPointList();
    }

    /** The day's records as the server last sent them. */
    List<DAttendNetBean> getPointSetBeans() {
        // Returns the held synchronized list itself, not a copy.
        return getSigns2();
    }

    /** Reads the day's list again; needNet asks the server even when the store is fresh. */
    void refreshPoints(boolean needNet) {
        loadSignList(needNet);
    }
}
