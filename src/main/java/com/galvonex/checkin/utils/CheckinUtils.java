package com.galvonex.checkin.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendView;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.homepage.model.LocationModel;
import com.galvonex.checkin.homepage.model.SignConfigModel;
import com.galvonex.checkin.homepage.model.SignNetModel;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.context.AppContextHolder;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.logging.Logger;
import com.galvonex.utils.dialog.DialogFactory;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/** Small helpers of the sign-in models and of the check-in home's sign flows. */
public final class CheckinUtils {

    /** Extra of a sign record that another screen made (DASignFinalData). */
    public static final String EXTRA_SIGN_RECORD = "mobile_newcheckin_sign_record";

    private CheckinUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Drops the compressed copies of a sign photo once it is uploaded. */
    public static void clearPhotoCache(String originalUrl) {
        ImageCompressor.evictCache(originalUrl, null);
    }

    /** The place a sign names: the matched GPS point's name, else the fix's place name or address. */
    public static String getSignAddress(LocationModel locationModel, SignConfigModel config) {
        List<DGpsAttendSetsBean> sets = config.getGpsAttendSets();
        int index = SignStateUtils.findNearestGpsIndex(locationModel.getLatitude(), locationModel.getLongitude(), sets);
        if (index >= 0 && !TextUtils.isEmpty(sets.get(index).getName())) {
            return sets.get(index).getName();
        }
        YZJLocation location = locationModel.getLocation();
        if (location == null) {
            return "";
        }
        return TextUtils.isEmpty(location.getFeatureName()) ? nonNull(location.getAddress()) : location.getFeatureName();
    }

    /** The detailed address a sign carries: the fix's address, else the sign point's. */
    public static String getSignAddress(DailyAttendView view, String address, SignConfigModel config) {
        return nonNull(address);
    }

    /**
     * The address the sign will name in its state: the matched GPS point, the matched inner
     * place or helper position, else (anywhere mode) the fix's own address.
     */
    public static String buildSignAddress(LocationModel locationModel, String addr, List<DWifiAttendSetsBean> wifiSets,
                                          List<DGpsAttendSetsBean> gpsSets, List<DAttAidPosition> aidPositions,
                                          boolean allowAnywhere, boolean isMatchInner, boolean preferGps) {
        if (preferGps) {
            int index = SignStateUtils.findNearestGpsIndex(locationModel.getLatitude(), locationModel.getLongitude(), gpsSets);
            if (index >= 0) {
                return TextUtils.isEmpty(gpsSets.get(index).getName()) ? nonNull(gpsSets.get(index).getAddress())
                        : gpsSets.get(index).getName();
            }
        }
        if (isMatchInner) {
            for (DAttAidPosition aid : aidPositions) {
                if (TextUtils.equals(addr, aid.getPoiId()) && !TextUtils.isEmpty(aid.getName())) {
                    return aid.getName();
                }
            }
            return nonNull(addr);
        }
        return allowAnywhere ? nonNull(addr) : "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** "Sign again in n min" for the time left until the next sign is allowed. */
    public static String formatWaitTime(long millisLeft) {
        long minutes = Math.max(1, (millisLeft + 59999) / 60000);
        return DeviceUtils.getStringById(R.string.attend_sign_wait).replace("%s", String.valueOf(minutes));
    }

    public static void logLocationResult(int sdkId, boolean once, YZJLocation location, int errorCode, String message) {
        Logger.d("CheckInModel", "location sdk=" + sdkId + " once=" + once + " "
                + (location == null ? "error " + errorCode + " " + message
                : location.getLatitude() + "," + location.getLongitude()));
    }

    /** Today's stored record of the id, null when there is none. */
    public static DASignFinalData findSignRecord(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return null;
        }
        DailyAttendPersistenceModel store = new DailyAttendPersistenceModel(AppContextHolder.getApplication());
        List<DASignData> signs = store.getSignData();
        for (DASignFinalData row : SignStateUtils.buildPointSignList(null, signs, 1)) {
            if (TextUtils.equals(recordId, row.getRecordId())) {
                return row;
            }
        }
        return null;
    }

    public static void showSignAlert(Activity activity, View anchor, DAttendAlertWindow.OnBottomClickListener listener) {
        new DAttendAlertWindow(activity, activity.getString(R.string.attend_alert_recent), listener).show();
    }

    public static void handleSignError(Activity activity, String error) {
        DialogFactory.showTipDialog(activity, activity.getString(R.string.checkin_dialog_signin_error), error,
                activity.getString(R.string.cancel), null);
    }

    /** Opens the remark screen of a field (outer) sign at the chosen place; it comes back as a sign at those coordinates. */
    public static void startFieldSign(Activity activity, long recordTimeMillis, String configId, String removeRecordId,
                                      double latitude, double longitude, String featureName, String address,
                                      boolean needBack, boolean infoRequired, boolean openPhoto, int maxPic,
                                      boolean fromOutside) {
        Intent intent = new Intent(activity, MobileSignAddRemarkActivity.class);
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("sign_in", true);
        intent.putExtra("sign_in_lat", latitude);
        intent.putExtra("sign_in_lon", longitude);
        activity.startActivityForResult(intent, 30);
    }

    /** Watermarks a camera photo: request 62 (then the sign's picture screen) or, without watermark flow, 62 too. */
    public static void showPhotoPreview(Activity activity, String path, boolean runWatermark) {
        DAttendPhotoWaterMarkActivity.start(activity, runWatermark ? 1 : 0, "", new ImageUrl(path), 62);
    }

    /** Watermarks an inner photo sign's picture with the sign's address; it comes back as request 64. */
    public static void applyWatermark(Activity activity, String path, String address) {
        DAttendPhotoWaterMarkActivity.start(activity, 1, address, new ImageUrl(path), 64);
    }

    /** A sign made by another screen (the record in the intent) joins the list. */
    public static void handleCheckinState(Activity activity, DailyAttendView view, List<PointBean> pointList,
                                          SignConfigModel config, Intent data, int signMode) {
        DASignFinalData record = DeviceUtils.cast(data.getSerializableExtra(EXTRA_SIGN_RECORD));
        if (record == null) {
            return;
        }
        for (int i = 0; pointList != null && i < pointList.size(); i++) {
            if (TextUtils.equals(pointList.get(i).getPointId(), record.getPointId())) {
                record.setPointIndex(pointList.get(i).getPointIndex());
                record.setPointType(pointList.get(i).getPointType());
            }
        }
        record.setComposite(config.isComposite());
        view.addSignRecord(record, record.getRemoveRecordId(), signMode);
    }

    public static void handleSignStateIntent(DailyAttendView view, String removeRecordId, Intent data, int signMode) {
        DASignFinalData record = DeviceUtils.cast(data.getSerializableExtra(EXTRA_SIGN_RECORD));
        if (record != null) {
            view.addSignRecord(record, removeRecordId, signMode);
        }
    }

    /** The result of an outdoor (picture) sign: its record joins the list. */
    public static void handlePictureSignBean(DailyAttendView view, String removeRecordId, PictureSignBean bean, int signMode) {
        if (bean != null && bean.isSuccess() && bean.getData() != null) {
            view.addSignRecord(SignStateUtils.fromNet(bean.getData(), signMode == 1), removeRecordId, signMode);
        }
    }

    public static void submitPictureSignData(DailyAttendView view, List<PointBean> pointList, SignNetModel signNetModel,
                                             PictureSignBean bean, int signMode) {
        if (bean == null || !bean.isSuccess() || bean.getData() == null) {
            return;
        }
        DASignFinalData record = SignStateUtils.fromNet(bean.getData(), signMode == 1);
        view.addSignRecord(record, null, signMode);
    }

    /**
     * The confirmed photos of a photo sign (request 63): uploaded and signed now at the last fix,
     * or, offline, kept on the phone until the rescue upload; the kept one shows as an offline row.
     */
    public static void handleSignIntent(SignConfigModel config, DailyAttendView view, SignNetModel signNetModel,
                                        Intent data, int signMode) {
        if (data == null) {
            return;
        }
        ArrayList<StatusAttachment> photos = DeviceUtils.cast(data.getSerializableExtra(MobileSignPictureActivity.EXTRA_PHOTOS));
        if (photos == null || photos.isEmpty()) {
            return;
        }
        YZJLocation location = LocationStatusLogger.getInstance().getLastLocation();
        double latitude = location == null ? 0 : location.getLatitude();
        double longitude = location == null ? 0 : location.getLongitude();
        String address = location == null ? "" : nonNull(location.getAddress());
        if (data.getBooleanExtra(MobileSignPictureActivity.EXTRA_UPLOAD, false) && SignStateUtils.isOnline()) {
            signNetModel.submitSignWithPhotos(data.getStringExtra(MobileSignPictureActivity.EXTRA_REMOVE_RECORD_ID),
                    latitude, longitude, address, photos, config.getConfigId(), address);
            return;
        }
        DASignOfflineData offline = new DASignOfflineData();
        offline.shootId = UUID.randomUUID().toString();
        offline.time = System.currentTimeMillis();
        offline.latitude = latitude;
        offline.longitude = longitude;
        StringBuilder paths = new StringBuilder();
        for (StatusAttachment photo : photos) {
            if (paths.length() > 0) {
                paths.append(',');
            }
            paths.append(photo.getThumbUrl());
        }
        offline.photoIds = paths.toString();
        offline.configId = config.getConfigId();
        offline.featureDetail = address;
        new DailyAttendPersistenceModel(AppContextHolder.getApplication()).saveOffline(offline);
        DASignFinalData row = new DASignFinalData(DASignFinalData.ITEM_OFFLINE);
        row.setlTime(offline.time);
        row.setFeature(address);
        row.setSignOffline(true);
        row.setComposite(config.isComposite());
        view.addSignRecord(row, offline.shootId, signMode);
    }
}
