/*
 * Runs the check-in flow behind the attendance home page: it owns the location, point,
 * sign-config, network, face-verify and persistence models and turns their callbacks into view
 * state, tips and sign submissions. Location fixes (GPS through onGpsLocationReceived, ELBS
 * through onElbsLocationReceived) feed loadSignStatus, which picks a sign state, records it in
 * signType and redraws the map and tips. A sign attempt starts at startSignIn and goes through
 * signWithRecordId and doLocationSign, then branches to face verification, a photo capture or a
 * direct submitSign call; results return through signListener and handleActivityResult. The host
 * activity must call onCreate, registerCallbacks, onResume, onPause and onDestroy in lifecycle
 * order and forward activity and permission results here. Fields such as latitude, longitude,
 * signAddress, mRemoveRecordId and photoFile are shared state between the step that starts an
 * action and the result handler that finishes it.
 */
package com.galvonex.checkin.homepage.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.model.LatLng;
import com.telnomex.checkin.CheckinFinancialAddRequest;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.RuntimeConfig;
import com.galvonex.context.AppContextHolder;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.PhotoHintUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.event.FaceVerifyEvent;
import com.galvonex.checkin.event.SignResultEvent;
import com.galvonex.checkin.event.SignStateEvent;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendView;
import com.galvonex.checkin.homepage.control.LocatingDialogController;
import com.galvonex.checkin.homepage.control.CheckinStateView;
import com.galvonex.checkin.homepage.control.SignTipController;
import com.galvonex.checkin.homepage.strategy.SignStrategyFactory;
import com.galvonex.checkin.elbs.ElbsLocator;
import com.galvonex.checkin.utils.CheckinLocationUtils;
import com.galvonex.checkin.utils.CheckinUtils;
import com.galvonex.checkin.utils.SignStateUtils;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.face.FaceVerifyLauncher;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 签到核心逻辑管理类 （负责和服务器交互，onLocationListener，定位等等）
 */
public class CheckInModel implements PointModel.Callback,
        LocationModel.LocationCallback, SignConfigModel.Callback, ElbsLocator.ElbsListener {

    /**
     * Set when the location permission is already held at requestPermission or is granted for
     * request 100; onResume only refreshes the location when it is true.
     */
    private boolean permissionGranted;
    //定位
    private LocationModel locationModel;

    //签到数据
    private PointModel pointModel;
    private SignConfigModel signConfigModel;
    private SignNetModel signNetModel;
    private FaceVerifyModel faceVerifyModel;
    private DailyAttendPersistenceModel persistenceModel;

    //定位loading dialog
    private LocatingDialogController locatingDialogController;
    /**
     * True from the moment doLocationSign shows the locating dialog until the user cancels it;
     * startSignWithLocation and handleLocateFailure drop late location results when it is false.
     */
    private boolean locating = false;

    //提示条
    private SignTipController signTipController;


    private DailyAttendHomePageActivity activity;
    private DailyAttendView view;

    //签到参数
    private List<PointBean> pointList;
    /**
     * Current sign state: 0 before any state is shown (resetSignState), 1 from showSignPoint, 3
     * from showOnlineState, 5 from showOfflineState. signWithRecordId ignores sign taps while it
     * is 0, and updateSignTitle picks the title from it.
     */
    private int signType = 0; //签到类型
    /**
     * Address chosen by updateSignAddress; every submit path uses it when non-empty and otherwise
     * computes one from locationModel and signConfigModel. loadSignStatus resets it to empty while
     * offline.
     */
    private String signAddress = ""; //签到地址
    private long recordTimeMillis = 0;
    /**
     * Coordinates sent with the next sign request; written by startSignWithCoords, doLocationSign
     * and startSignWithLocation, and used by signAfterFaceVerify as the last fallback.
     */
    private double latitude = 0;//纬度
    private double longitude = 0;//经度

    /**
     * Target file for the camera app, created just before each camera launch and read back through
     * getPhotoPath when the result arrives, so only the most recent capture is kept.
     */
    private File photoFile;
    /**
     * Counts retry dialogs shown after locating fails; handleSignRetry switches to the camera once
     * it reaches 3, and handlePictureSignResult only uses the upload page while it is still 0.
     */
    private int retryCount = 0; //签到失败重试次数

    /**
     * Runs on the main looper so dialogs and view updates are safe from any caller. Message 10 is
     * sent by handleLocateFailure and message 11 by sendFaceCompareResult; onDestroy clears both.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                handleSignRetry();
                // Resumes the locating that handleLocateFailure paused before sending message 10.
                locationModel.resumeLocating();
            } else if (msg.what == 11) {
                FaceCompareWrapper wrapper = (FaceCompareWrapper) msg.obj;
                signAfterFaceVerify(wrapper);
            }

        }
    };

    /**
     * Title text set by updateSignTitle and reused by showSignPoint and showOnlineState when they
     * build the control state, so a title update only shows after the next state change.
     */
    private String signStatusText;
    //是否启动一键签到
    private boolean autoSignPending;
    //签到记录id
    private String mRemoveRecordId;

    /**
     * persistenceModel is built before signConfigModel and pointModel because both take it, and
     * signConfigModel before faceVerifyModel for the same reason; listeners on signNetModel and
     * pointModel are attached later by registerCallbacks.
     */
    public CheckInModel(@NonNull DailyAttendHomePageActivity activity,
                        @NonNull DailyAttendView view) {
        this.activity = activity;
        this.view = view;
        locatingDialogController = new LocatingDialogController(this.activity);
        signTipController = new SignTipController(this.activity, this.view);
        signNetModel = new SignNetModel(this.activity);

        persistenceModel = new DailyAttendPersistenceModel(this.activity);
        signConfigModel = new SignConfigModel(persistenceModel, this);
        pointModel = new PointModel(this.activity, persistenceModel);
        locationModel = new LocationModel(this.activity, this);
        faceVerifyModel = new FaceVerifyModel(signConfigModel);
    }


    /**
     * 处理拍照了图片
     */
    private void handleSignPhoto(Intent data) {
        // Handles request 64: the watermarked image comes back as an ImageUrl extra and is
        // submitted as a one-item attachment list; without the extra only a log line is written.
        if (data != null && data.hasExtra("extra_sign_watermark_photo_source")) {
            ImageUrl imageUrl = (ImageUrl) DeviceUtils.cast(data
                    .getSerializableExtra("extra_sign_watermark_photo_source"));
            if (imageUrl != null) {
                // The record id to replace is only sent in composite mode; any other mode submits
                // a new record.
                String removeRecordId = signConfigModel.isComposite() ? mRemoveRecordId : null;
                ArrayList<StatusAttachment> imgList = new ArrayList<>();
                imgList.add(imageUrl);

                String address = TextUtils.isEmpty(signAddress) ? CheckinUtils.getSignAddress(locationModel, signConfigModel) : signAddress;
                String addressToUse = CheckinUtils.getSignAddress(view, locationModel.getAddress(), signConfigModel);
                signNetModel.submitSignWithPhotos(removeRecordId, latitude, longitude,
                        address, imgList, signConfigModel.getConfigId(), addressToUse);
            }
            return;
        }
        Logger.d("CheckInModel", "signIn with photo fetch failed by no bundle.");
    }

    //处理拍照图片上传和签到结果
    private void handlePictureSignResult(Intent data) {
        if (data == null) return;
        ImageUrl imageUrl = (ImageUrl) DeviceUtils.cast(
                data.getSerializableExtra("extra_sign_watermark_photo_source"));
        if (imageUrl == null) return;
        ArrayList imgList = new ArrayList<>();
        imgList.add(imageUrl);
        // 处理上传拍照图片并显示
        if (SignStateUtils.isOnline() && retryCount <= 0) {
            // While online and before any locate retry, the upload page signs with the record id
            // and config; otherwise the picture page only shows the image. Both return with
            // request 63, which handleActivityResult passes to CheckinUtils.handleSignIntent.
            MobileSignAndUploadPictureActivity.start(activity, imgList, mRemoveRecordId, signConfigModel.getConfigId(),
                    63);
        } else {
            MobileSignPictureActivity.start(activity, imgList, 63);
        }
    }

    // 上传返回图片并显示结果
    private void handlePictureUploadResult(Intent data) {
        if (data == null) return;
        ImageUrl imageUrl = (ImageUrl) DeviceUtils.cast(
                data.getSerializableExtra("extra_sign_watermark_photo_source"));
        if (imageUrl == null) return;
        ArrayList imgList = new ArrayList<>();
        imgList.add(imageUrl);
        // Request 61 always goes to the upload page, regardless of network state or retry count.
        MobileSignAndUploadPictureActivity.start(activity, imgList, mRemoveRecordId, signConfigModel.getConfigId(),
                63);
    }

    // 处理签到返回结果
    private void handleSignResult(Intent data) {
        // 处理取消签到
        if (data == null || data.hasExtra("sign_cancel"))
            return;

        // Checked in order: a cancel extra ends here, then explicit coordinates, then a camera
        // request, then a returned location for a field sign.
        if (data.hasExtra("sign_in")) {
            double lat = data.getDoubleExtra("sign_in_lat", 0.0);
            double lon = data.getDoubleExtra("sign_in_lon", 0.0);
            // A coordinate of exactly 0 on either axis is treated as missing, so lat 30.5 with lon
            // 0.0 starts no sign.
            if (lat != 0 && lon != 0) {
                startSignWithCoords(lat, lon);
            }
            return;
        }

        // 拍照签到
        if (handleCapturePhotoRequest(data)) {
            return;
        }

        // 进行外勤签到
        if (handleLocationResult(data)) {
            Logger.d("CheckInModel", "外勤签到");
        }
    }

    // 新签到状态更新
    private void handleNewCheckinState(Intent data) {
        if (data == null) return;
        // A missing extra reads as 2 and takes the second branch; values other than 1 and 2 do
        // nothing.
        int resultCode = data.getIntExtra("mobile_newcheckin_sign_state", 2);

        if (resultCode == 1) {
            CheckinUtils.handleCheckinState(activity, view, pointList, signConfigModel, data, getSignMode());
        } else if (resultCode == 2) {
            CheckinUtils.handleSignStateIntent(view, mRemoveRecordId, data, getSignMode());
        }
    }

    // 位置获取成功进行签到
    private boolean handleLocationResult(Intent data) {
        YZJLocation locationInfo = (YZJLocation) data
                .getSerializableExtra("location");

        if (locationInfo != null) {
            double latitude = locationInfo.getLatitude();
            double longitude = locationInfo.getLongitude();
            String featureName = locationInfo.getFeatureName();

            String address = locationInfo.getAddress();
            // When the returned address is empty the POI feature name is shown and sent instead.
            if (DisplayUtils.isEmptyAddress(address)) {
                address = featureName;
            }

            boolean needBack = signConfigModel.isCrmVip();
            boolean openPhoto = signConfigModel.isOpenExtraPicture();
            boolean signInfoRequired = signConfigModel.isInfoRequired();
            int maxPic = signConfigModel.getPhotoLimit();

            String removeRecordId = signConfigModel.isComposite() ? mRemoveRecordId : null;
            CheckinUtils.startFieldSign(activity, recordTimeMillis,
                    signConfigModel.getConfigId(), removeRecordId, latitude, longitude,
                    featureName, address, needBack, signInfoRequired, openPhoto, maxPic, false);

            return true;
        }
        return false;
    }

    // 处理拍照签到请求
    private boolean handleCapturePhotoRequest(Intent data) {
        if (data.getBooleanExtra("capyure", false)) {
            openCameraForWatermark(DeviceUtils
                    .getStringById(R.string.mobilesign_locatefailed_opencamera_sign));
            return true;
        }
        return false;
    }

    // 打开照相机成功之后，执行的动作
    private void handleCameraResult(int resultCode, boolean runWatermark) {
        // Any result other than RESULT_CANCELED continues, and the preview only opens if a photo
        // path was set before the camera launch.
        if (resultCode != Activity.RESULT_CANCELED) {
            String path = getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                CheckinUtils.showPhotoPreview(activity, path, runWatermark);
            }
        }
    }

    private void showSignPoint(String addr, double latitude, double longitude) {
        // Every call here marks the state as 1, the value signWithRecordId and updateSignTitle
        // treat as an in-range sign.
        signType = 1;
        CheckinStateView.StateData controlState;
        if (signConfigModel.isAllowAnywhere()) {
            //全网
            controlState = new CheckinStateView.GeneralSignState(signStatusText);
            view.setControlState(controlState);
        } else if (signConfigModel.isInnerPoiMatch(addr)) {
            //地址
            CheckinStateView.StateData item = new CheckinStateView.ExtraReminderState(signStatusText, new CheckinStateView.StateExtra(addr));
            view.setControlState(item);
        } else {
            controlState = new CheckinStateView.DefaultSignState(signStatusText);
            view.setControlState(controlState);
        }

        // 设置提示语
        signTipController.showTip(0, null);
        // 设置位置点
        if (latitude == 0 && longitude == 0) {
            // A 0,0 point means no matched GPS point, so the map center is cleared instead of
            // moving to 0,0.
            view.setMapCenter(null);
        } else {
            LatLng mapCenter = new LatLng(latitude, longitude);
            view.setMapCenter(mapCenter);
        }

        FeatureSwitchUtil.setSignFlag(true);
    }

    // gps签到展示
    private void showGpsSignPoint(String addr, List<DGpsAttendSetsBean> gpsAttendSets, int matchGpsIndex) {
        // With no GPS sets or a negative match index both coordinates become 0, which
        // showSignPoint turns into a cleared map center; index 2 uses the third set's lat and lng.
        boolean located = !DeviceUtils.isEmpty(gpsAttendSets) && matchGpsIndex >= 0;
        double lat = located ? gpsAttendSets.get(matchGpsIndex).getLat() : 0;
        double lng = located ? gpsAttendSets.get(matchGpsIndex).getLng() : 0;
        showSignPoint(addr, lat, lng);
    }


    // 更新签到地址
    private void updateSignAddress(String addr, List<DWifiAttendSetsBean> wifiAttendSets,
                                   List<DGpsAttendSetsBean> gpsAttendSets, List<DAttAidPosition> aidPositions, boolean allowAnywhere,
                                   boolean isMatchInner) {
        String addressToUse = CheckinUtils.buildSignAddress(locationModel, addr, wifiAttendSets, gpsAttendSets,
                aidPositions, allowAnywhere, isMatchInner, true);
        // An empty result keeps the previous signAddress rather than overwriting it.
        if (!TextUtils.isEmpty(addressToUse)) {
            signAddress = addressToUse;
        }
    }


    // 刷新签到状态，例如"外勤签到"　
    private void refreshSignState(List<DGpsAttendSetsBean> gpsAttendSets,
                                  List<DWifiAttendSetsBean> wifiAttendSets, boolean isGpsLocationError) {
        // Runs when no GPS point, POI or anywhere rule matched: state 3 needs both network and a
        // fix, otherwise state 5.
        if (SignStateUtils.isOnline() && locationModel.hasLocation()) {
            showOnlineState();
        } else {
            showOfflineState();
        }
        view.setMapCenter(null);

        // Each early return below leaves exactly one tip chosen by the first matching case, so the
        // order of these checks decides which tip wins.
        if (!SignStateUtils.isOnline()) {//外勤签到的离线
            signTipController.showTip(2, null);
            return;
        }

        // 未忽略无位置打卡且禁用了GPS签到
        if (!UserPrefs.isIgnoreNoSignGroup() && signConfigModel.isDisableGpsSign()) {
            signTipController.showTip(3, null);
            return;
        }

        // Tips 12 and 13 are cleared when locationModel reports a Wi-Fi point in range, before any
        // new tip is chosen.
        if (locationModel.isWifiPointInRange()) {
            signTipController.removeTip(12);
            signTipController.removeTip(13);
        }

        // 定位可用，移除定位失败提示
        if (LocationHelper.isLocationReady()) {
            signTipController.removeTip(5);
        }

        // The rest splits on which point kinds the config holds: Wi-Fi only, GPS only, none, or
        // both.
        boolean hasWifiSign = !DeviceUtils.isEmpty(wifiAttendSets);
        boolean hasGpsSign = !DeviceUtils.isEmpty(gpsAttendSets);

        // Wi-Fi only: tip 4 when Wi-Fi is unavailable; in anywhere mode no tip; otherwise tip 10
        // when a sign record id exists, else tip 9.
        if (hasWifiSign && !hasGpsSign) {//有wifi签到，没有gps签到
            if (!DeviceUtils.NetworkUtils.isWifiAvailable()) {//未连接wifi
                signTipController.showTip(4, null);
                return;
            }

            if (signConfigModel.isAllowAnywhere()) {//全网模式
                return;
            }

            // Wi-Fi签到按钮
            if (!TextUtils.isEmpty(SignStateUtils.getSignRecordId())) {
                signTipController
                        .showTip(10, null);
            } else {
                signTipController
                        .showTip(9, null);
            }

            return;
        }


        // GPS only: an error with no stored fix shows the out-of-range tip, no location signal
        // shows tip 5, and an error with Wi-Fi off shows tip 8.
        if (hasGpsSign && !hasWifiSign) {//有gps签到，没有wifi签到
            if (isGpsLocationError && !locationModel.hasLocation()) {
                showOutOfRangeTip();
                return;
            }

            if (!LocationHelper.isLocationReady()) {//没有定位信号
                signTipController.showTip(5, null);
                return;
            }

            if (isGpsLocationError && !NetworkUtil.isWifiEnabled()) {
                signTipController.showTip(8, null);
                return;
            }
            return;
        }

        // Neither kind: tip 5 without a location signal, or tip 12 after a location error when
        // Wi-Fi is nearby.
        if (!hasWifiSign) {//没有wifi签到点
            Logger.d("CheckInModel", "Group has no gps/wifi sign.");
            if (!LocationHelper.isLocationReady()) {//没有定位信号
                signTipController.showTip(
                        5, null);
            } else if (isGpsLocationError && locationModel.isWifiNearby()) {// 周围有WIFI
                signTipController.showTip(12,
                        null);
            }
            return;
        }

        // Both kinds: tip 6 when only location works, tip 7 when only Wi-Fi is on; with both or
        // neither available, only a location error without a fix adds a tip.
        boolean hasGpsLocation = LocationHelper.isLocationReady();
        boolean hasWifiService = NetworkUtil.isWifiEnabled();
        if (hasGpsLocation && !hasWifiService) {
            signTipController.showTip(6, null);
            return;
        } else if (!hasGpsLocation && hasWifiService) {
            signTipController.showTip(7, null);
            return;
        }

        if (isGpsLocationError && !locationModel.hasLocation()) {
            showOutOfRangeTip();
        }
    }

    // 启动人脸检测
    private void startFaceVerify() {
        // Verification needs enrolled face data; without it the enroll page opens with request
        // 101, whose result is stored by handleFaceEnrollResult.
        if (faceVerifyModel.hasFaceData()) {
            // 人脸验证开启
            FaceVerifyLauncher.startVerify(activity, 300000L, null, 102);
        } else {
            // 注册人脸
            FaceVerifyLauncher.startEnroll(activity, 101);
        }
    }

    // 定位失败处理
    private void handleLocateFailure() {
        // Callbacks can arrive after the activity is gone, so nothing touches the UI then.
        if (ActivityGuard.isActivityInvalid(activity)) {
            return;
        }

        // 隐藏加载框
        locatingDialogController.dismissDialog();

        //加载框已被取消则不提示
        if (!locating) {
            return;
        }

        // Locating is paused around the retry message so the retry dialog is not raced by new
        // fixes. Locating resumes once the message has been handled on the main looper.
        locationModel.pauseLocating();
        mainHandler.sendEmptyMessage(10);
    }

    // 判断签到间隔
    private boolean checkSignInterval() {
        long threshold = TeamSettings
                .getUserSignInInterval();
        long lastSuccessTime = TeamSettings.getLastSignInSuccessTime();

        long current = System.currentTimeMillis();
        // Example: interval 60000 ms and last success 20000 ms ago gives sub 20000, so a toast
        // shows the 40000 ms left and false is returned. A zero or negative sub, such as after the
        // clock moves back, lets the sign go ahead.
        long sub = current - lastSuccessTime;
        // 签到间隔没到
        if (sub < threshold && sub > 0) {
            String tip = CheckinUtils.formatWaitTime(threshold - sub);
            ToastUtil.showToast(MelvenixApplication.getContext(),
                    tip);
            return false;
        }

        return true;
    }

    //内勤拍照签到前的提示
    private void showTakePhotoDialog() {
        // 内勤拍照签到
        if (TeamSettings.shouldTakePhotoForCheckIn()) {
            // The flag is cleared before the dialog opens, so the explanation shows once and later
            // signs go straight to takeSignPhoto.
            TeamSettings.setCheckInNeedTakePhoto(false);
            DialogFactory.showConfirmDialog(activity,
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_title),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_content),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_iknow),
                    new MyDialogBase.Callback() {
                        @Override
                        public void onClick(View v) {
                            takeSignPhoto();
                        }
                    });
        } else {
            takeSignPhoto();
        }
    }

    private void takeSignPhoto() {
        Logger.d("CheckInModel", "签到->内勤拍照签到");
        openCameraForCheckinPhoto(DeviceUtils
                .getStringById(R.string.mobile_check_in_need_take_photo));
    }


    // 处理一键签到
    private void triggerOneKeySign() {
        // Runs only while an auto sign is pending, a sign state exists and the device is online.
        if (autoSignPending && signType != 0
                && SignStateUtils.isOnline()) {
            // Removing first means list updates that arrive within 500 ms start one auto sign
            // instead of several.
            mainHandler.removeCallbacks(oneKeySignRunnable);
            mainHandler.postDelayed(oneKeySignRunnable, 500);
        }
    }

    /**
     * Clears autoSignPending before signing, so the auto sign happens at most once per
     * registerCallbacks call.
     */
    private Runnable oneKeySignRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("CheckInModel", "一键签到");
            autoSignPending = false;
            startSignIn(activity.getSignView(), null, true);
        }
    };

    private int getSignMode() {
        // Mode 1 is composite, mode 2 is single or non-point, and mode 0 is multi-point; the value
        // selects the strategy in showPointSignList and is passed to the CheckinUtils and
        // SignStateUtils helpers.
        if (!SignStateUtils.isPointSignMode()) {
            return 2;
        }

        if (signConfigModel != null) {
            if (signConfigModel.isComposite()) {
                return 1;
            } else if (signConfigModel.isSingleSignMode() || isPointListEmpty()) {
                return 2;
            }
        }

        return 0;
    }

    private boolean isPointListEmpty() {
        // A list with one point counts as empty, so a single configured point selects mode 2.
        return pointList == null || pointList.size() <= 1;
    }

    private void handleSignRetry() {
        // The first three failures show an error dialog and increase the count; the fourth opens
        // the camera with request 33, so the user can sign with a photo.
        if (retryCount < 3) {
            retryCount++;
            DialogFactory.showErrorDialog(activity,
                    DeviceUtils.getStringById(R.string.checkin_dialog_signin_error),
                    DeviceUtils.getStringById(R.string.checkin_dialog_location_error_msg),
                    DeviceUtils.getStringById(R.string.cancel),
                    new MyDialogBase.Callback() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        } else {
            openCameraOnBadNetwork(DeviceUtils
                    .getStringById(R.string.mobilesign_badnetwork_opencamera_sign));
        }

    }


    //加载签到点列表
    private void loadPointList() {
        // Stores the freshly loaded list in the field before drawing it, because sign handlers and
        // getSignMode read pointList later.
        List<PointBean> pointList = pointModel.loadPoints();
        this.pointList = pointList;
        showPointSignList(pointList, SignStateUtils.buildSignDataList(pointList, pointModel.getPointSetBeans()));
    }

    private void submitSignRecord() {
        // Sent after each successful sign; on success a response with a data field is posted as a
        // SignResultEvent carrying its text.
        CheckinFinancialAddRequest request =
                new CheckinFinancialAddRequest(new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        JSONObject jsonObject = (JSONObject) result;
                        parseResult(jsonObject);
                    }

                    protected void parseResult(JSONObject jsonObject) {
                        if (jsonObject.has("data")) {
                            String string = jsonObject.optString("data");
                            EventBus.getDefault().post(new SignResultEvent(null, string, 101));
                        }
                    }

                    @Override
                    protected void onError(NetworkException networkException) {
                    }
                });
        NetworkClient.getInstance().enqueue(request);
    }

    private void clearPointList() {
        if (pointList != null) {
            pointList.clear();
        }
    }

    private String getPhotoPath() {
        if (photoFile != null) {
            return photoFile.getAbsolutePath();
        }
        return null;
    }

    private void showOfflineState() {
        // State 5 has no title text, unlike the online state.
        CheckinStateView.StateData controlState = new CheckinStateView.ScheduledSignState(null);
        view.setControlState(controlState);
        signType = 5;
    }

    private void showOnlineState() {
        CheckinStateView.StateData controlState = new CheckinStateView.BasicSignState(signStatusText);
        view.setControlState(controlState);
        signType = 3;
    }


    private boolean checkFaceRecognition() {
        // Returns true whenever face recognition is required, so callers stop and let the verify
        // or enroll result continue the sign; when face data is not ready, verification starts
        // only after prepareFace finishes.
        if (signConfigModel.isNeedFaceRecognitionInner()) {
            if (!faceVerifyModel.isFaceReady()) {
                faceVerifyModel.prepareFace(new Runnable() {
                    @Override
                    public void run() {
                        startFaceVerify();
                    }
                });
                return true;
            }
            startFaceVerify();
            return true;
        }
        return false;
    }

    //人脸识别后签到
    private void signAfterFaceVerify(FaceCompareWrapper wrapper) {
        // A failed comparison submits nothing.
        if (wrapper.isAuthPassed()) {
            String address = CheckinUtils.getSignAddress(view, locationModel.getAddress(), signConfigModel);
            LatLng latLng = null;
            if (locationModel.hasLocation()) {
                latLng = new LatLng(locationModel.getLatitude(), locationModel.getLongitude());
            }
            // Coordinates fall back from the current fix, to the location logger's last fix, to
            // the stored latitude and longitude fields, which may still be 0,0.
            if (latLng == null) {
                YZJLocation location = LocationStatusLogger.getInstance().getLastLocation();
                if (location != null) {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
            if (latLng == null) {
                latLng = new LatLng(latitude, longitude);
            }

            signNetModel.submitFaceSign(mRemoveRecordId, latLng.latitude, latLng.longitude,
                    TextUtils.isEmpty(signAddress) ? CheckinUtils.getSignAddress(locationModel, signConfigModel) : signAddress,
                    wrapper.fileId, signConfigModel.getConfigId(), address, wrapper.data.getToken());
        }
    }

    private void updateLocationDisplay(YZJLocation locationInfo, int signType) {
        if (locationModel.isFirstLocate()) {
            view.updateLocation(true, locationInfo, signType);
            locationModel.setFirstLocate(false);
        } else {
            view.showLocation(locationInfo, signType);
        }
    }

    private void showGpsPoints(List<DGpsAttendSetsBean> gpsAttendSets) {
        view.drawGpsPoints(gpsAttendSets);
    }

    private void startSignWithCoords(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;

        // The coordinates are stored before the network check, so a later retry or photo path
        // reuses them.
        if (!SignStateUtils.isOnline()) {
            ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.mobilesign_hasnot_network));
            return;
        }
        if (checkFaceRecognition())
            return;
        if (signConfigModel.isNeedPhotoInner()) {
            showTakePhotoDialog();
            return;
        }

        // Same order as startSignWithLocation: face check, then photo requirement, then a direct
        // submit.
        String removeRecID = signConfigModel.isComposite() ? mRemoveRecordId : null;

        String address = TextUtils.isEmpty(signAddress) ? CheckinUtils.getSignAddress(locationModel, signConfigModel) : signAddress;
        String customAddr = CheckinUtils.getSignAddress(view, locationModel.getAddress(), signConfigModel);
        signNetModel.submitSign(removeRecID, this.latitude,
                this.longitude, address, signConfigModel.getConfigId(),
                customAddr);
    }

    /**
     * 重置定位功能
     */
    public void resetLocationModel() {
        locationModel.restartLocation();
    }


    /**
     * Returns true when it stops before submitting (dialog cancelled, face check, photo needed)
     * and false after calling submitSign; the once-location listener in doLocationSign resumes
     * locating only on false.
     */
    private boolean startSignWithLocation(@NonNull YZJLocation locationInfo) {
        //取消加载框
        locatingDialogController.dismissDialog();
        if (!locating) {
            //如果加载框被用户取消了，则不进行接下来操作
            return true;
        }

        // Fixes stored through onGpsLocationReceived are already converted, so the reference check
        // skips the current stored fix and avoids correcting it twice.
        boolean needConvert = activity.needsCoordinateConvert()
                && locationInfo != locationModel.getLocation();
        if (needConvert) {
            LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            LatLng destLatlng = CheckinLocationUtils.correctLocation(
                    signConfigModel.getGpsAttendSets(), latLng, activity, false);
            locationInfo.setLatitude(destLatlng.latitude);
            locationInfo.setLongitude(destLatlng.longitude);
        }

        latitude = locationInfo.getLatitude();
        longitude = locationInfo.getLongitude();
        // Writes the fix back into locationModel so later reads use the converted coordinates.
        locationModel.updateLocationIfValid(locationInfo);

        if (checkFaceRecognition()) {
            return true;
        }

        if (signConfigModel.isNeedPhotoInner()) {
            showTakePhotoDialog(); // 需要拍照签到时跳到拍照界面
            return true;
        }

        String removeRecordId = signConfigModel.isComposite() ? mRemoveRecordId : null;

        String address = TextUtils.isEmpty(signAddress) ? CheckinUtils.getSignAddress(locationModel, signConfigModel) : signAddress;
        String customAddr = CheckinUtils.getSignAddress(view, locationModel.getAddress(), signConfigModel);
        signNetModel.submitSign(removeRecordId, latitude,
                longitude, address, signConfigModel.getConfigId(),
                customAddr);
        return false;
    }

    private void showPointSignList(List<PointBean> pointBeanList, List<DASignFinalData> signList) {
        // The strategy is chosen per call, so a config change between loads draws the list in the
        // new mode.
        SignStrategyFactory.create(getSignMode()).handle(this, signList, pointBeanList);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // A held location permission sets permissionGranted at once; a granted request later sets
        // it in onRequestPermissionsResult under request 100.
        if (!PermissionUtils.hasPermissions(MelvenixApplication.getContext(), PermissionConstants.LOCATION)) {
            PermissionUtils.requestPermissions(activity, 100, PermissionConstants.LOCATION);
        } else {
            permissionGranted = true;
        }

        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE)) {
            PermissionUtils.requestPermissions(activity, 101, PermissionConstants.STORAGE);
        }
    }

    private void signWithRecordId(String recordId) {
        // In composite mode the id marks the record to replace; in other modes it is cleared so a
        // new record is created.
        mRemoveRecordId = signConfigModel.isComposite() ? recordId : null;

        // State 0 means no sign state has been shown yet, so the tap is ignored; states 1, 3 and 5
        // all sign through the location path.
        if (signType == 0) {
            return;
        } else if (signType == 1 ||
                signType == 3 ||
                signType == 5) {
            doLocationSign(recordId);
        }
    }

    private void openCameraForWatermark(String msg) {
        PhotoHintUtil.showHint(msg);
        // Without camera permission the request uses code 51, and onRequestPermissionsResult then
        // opens the camera with 31, the same code used here; the two places must stay paired.
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            PermissionUtils
                    .requestPermissions(activity, 51, Manifest.permission.CAMERA);
        } else {
            // A new file is made for each launch, and handleCameraResult reads its path back
            // through photoFile.
            photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
            DisplayUtils.openCamera(activity, 31, photoFile);
        }
    }

    // 定位失败调用拍照签到
    private void openCameraOnBadNetwork(String msg) {
        Logger.d("CheckInModel", "openPhotoCameraSignPhoto due to " + msg);
        // Request 52 pairs with camera code 33 in onRequestPermissionsResult, and a denial of 52
        // is only logged.
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(activity,
                    52,
                    Manifest.permission.CAMERA);
        } else {
            photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
            DisplayUtils.openCamera(activity,
                    33, photoFile);
        }
    }

    private void openCameraForCheckinPhoto(String msg) {
        PhotoHintUtil.showHint(msg);
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            // Request 50 pairs with camera code 32, whose result handleCapturedPhoto watermarks.
            PermissionUtils.requestPermissions(activity, 50,
                    Manifest.permission.CAMERA);
        } else {
            photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
            DisplayUtils.openCamera(activity, 32, photoFile);
        }
    }

    private void doLocationSign(String signRecordId) {
        //签到间隔
        if (!checkSignInterval()) {
            return;
        }

        // Copies the current stored fix before the network check so these fields hold the latest
        // values even if the sign stops here.
        this.latitude = locationModel.getLatitude();
        this.longitude = locationModel.getLongitude();

        if (!SignStateUtils.isOnline()) {
            ToastUtil.showToast(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.mobilesign_hasnot_network));
            return;
        }

        // Set before the dialog so the cancel listener and the location callbacks agree on whether
        // results still count.
        locating = true;
        //显示加载框
        locatingDialogController.showLoading(R.string.mobilesign_locating, false, new LocatingDialogController.LoadingCancelListener() {
            @Override
            public void onLoadingCancel() {
                locating = false;
            }
        });
        // With a fix already held the sign goes on at once; otherwise a single location request is
        // made.
        if (locationModel.hasLocation()) {
            if (startSignWithLocation(locationModel.getLocation())) {
                return;
            }
            return;
        }

        LocationStatusLogger.getInstance().requestOnceDefault(new OnceLocationListener() {
            @Override
            public void onError(int sdkId, LocationConfig config, int errorCode, String msg) {
                handleLocateFailure();
            }

            @Override
            public void onReceivedOnceLocation(int sdkId, LocationConfig config, YZJLocation locationInfo) {
                if (ActivityGuard.isActivityInvalid(activity)) {
                    return;
                }
                // Periodic locating is paused while this fix is used, so a new fix cannot change
                // the stored location mid-sign.
                locationModel.pauseLocating();
                CheckinUtils.logLocationResult(sdkId, true, locationInfo, 0, null);
                if (startSignWithLocation(locationInfo)) {
                    return;
                }
                locationModel.resumeLocating();
            }
        });
    }


    // 加载签到状态
    private void loadSignStatus(boolean isFirstLocation, boolean isGpsLocationError) {
        // Offline forces state 5 with tip 2 and clears the chosen address, skipping all point
        // matching.
        if (!SignStateUtils.isOnline()) {
            signTipController.showTip(2, null);
            signAddress = "";
            showOfflineState();
            return;
        }

        String addr = locationModel.getAddress();
        List<DWifiAttendSetsBean> wifiAttendSets = signConfigModel.getWifiAttendSets();
        List<DGpsAttendSetsBean> gpsAttendSets = signConfigModel.getGpsAttendSets();
        List<DAttAidPosition> aidPositions = signConfigModel.getAidPositions();
        boolean allowAnywhere = signConfigModel.isAllowAnywhere();
        //检测 当前GPS是否有匹配的签到点
        int matchGpsIndex = SignStateUtils.findNearestGpsIndex(
                locationModel.getLatitude(), locationModel.getLongitude(), gpsAttendSets);
        // A match index of 0 or more means the current fix falls on a configured GPS point.
        boolean hasMatchGpsPoint = matchGpsIndex >= 0;
        boolean isMatchInner = signConfigModel.isInnerPoiMatch(addr);
        // Any of a GPS point match, anywhere mode or an inner POI match makes this an in-range
        // sign; otherwise refreshSignState picks the out-of-range tips.
        boolean show = hasMatchGpsPoint || allowAnywhere || isMatchInner;
        if (show) {
            // 设置位置
            updateSignAddress(addr, wifiAttendSets, gpsAttendSets, aidPositions, allowAnywhere,
                    isMatchInner);
            // 设置签到状态
            showGpsSignPoint(addr, gpsAttendSets, matchGpsIndex);
            locationModel.clearPoints();
        } else {
            // 刷新签到UI
            refreshSignState(gpsAttendSets, wifiAttendSets, isGpsLocationError);
        }

        // With && binding tighter than ||, this reads: first location, or in range while signType
        // is not 1, or out of range while signType is not 2. signType here is the value just set
        // by the branch above.
        if (isFirstLocation
                || signType != 1 && show
                || signType != 2 && !show) {
            showGpsPoints(gpsAttendSets);
        }
        updateCompositeStatus();

        // The face-verify entry shows only when face recognition is required and the state is 1.
        boolean faceVerifyVisible = signConfigModel.isNeedFaceRecognitionInner()
                && signType == 1;
        view.setFaceVerifyVisible(faceVerifyVisible);
    }

    private void handleFaceEnrollResult(int resultCode, Intent data) {
        // Enroll results need RESULT_OK and the enroll extra; anything else is dropped without
        // changing faceVerifyModel.
        if (resultCode != Activity.RESULT_OK
                || data == null
                || data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT") == null) {
            return;
        }

        FaceEnrollWrapper wrapper =
                (FaceEnrollWrapper) DeviceUtils.cast(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
        if (wrapper == null || wrapper.data == null) return;

        faceVerifyModel.setEnrollResult(wrapper);
    }

    @Override
    public void onLocationError(int sdkId, LocationConfig config, int errorCode, String msg) {
        Logger.d("DailyLocModel", "签到开启定位Gps定位失败：" + "errCode:" + errorCode + ",msg:" + msg);
    }


    @Override
    public void onGpsLocationReceived(int sdkId, LocationConfig config, YZJLocation locationInfo) {
        Logger.d("DailyLocModel", "签到开启GPS定位获取位置：" + "lat:" + locationInfo.getLatitude() + " lon:" + locationInfo.getLongitude());

        // Conversion happens before storing, so every later read of the stored fix sees the
        // corrected coordinates.
        if (activity.needsCoordinateConvert()) {
            LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            LatLng destLatlng = CheckinLocationUtils.correctLocation(
                    signConfigModel.getGpsAttendSets(), latLng, activity,
                    false);
            locationInfo.setLocation(destLatlng.latitude, destLatlng.longitude);
        }
        locationModel.setLocation(locationInfo);
        locationModel.getLocation();

        double latitude = locationModel.getLatitude();
        double longitude = locationModel.getLongitude();
        // The address lookup is skipped while a Wi-Fi point is in range.
        if (!locationModel.isWifiPointInRange()) {
            locationModel.fetchAddress();
        }
        // onLocationReady runs before updateLocationDisplay clears the first-locate flag, so only
        // the first fix is handled as first.
        if (locationModel.isFirstLocate()) {
            Logger.d("CheckInModel", "签到开启定位第一次成功获取位置：" + "lat:" + latitude + " lon:" + longitude);
            onLocationReady(true);
        } else {
            onLocationReady(false);
        }

    }


    @Override
    public void onSignConfigLoaded(int newCheckinSignState, DASignConfigNetBean netWrapBean) {
        Logger.d("CheckInModel", "获取signConfig成功,type =" + newCheckinSignState);
        // Only a positive extra range is saved as the search radius; zero keeps the old value.
        if (netWrapBean != null && netWrapBean.getSignConfig() != null
                && netWrapBean.getSignConfig().getExtraRange() > 0) {
            TeamSettings.setSignOutSearchRadius(netWrapBean.getSignConfig().getExtraRange());
        }
        // Loading the config refreshes points, prepares face data early and redraws the state as a
        // first location.
        pointModel.refreshPoints(true);
        faceVerifyModel.prepareFace(null);

        loadSignStatus(true, false);
    }

    @Override
    public void onPictureSignSuccess(int type, String msg, PictureSignBean bean) {
        CheckinUtils.handlePictureSignBean(view, mRemoveRecordId, bean, getSignMode());
    }

    public void loadPointListFromDb() {
        List<PointBean> pointBeanList = persistenceModel.getPointList();
        this.pointList = pointBeanList;

        // Unlike loadPointList, this reads both points and sign data from the local store, so the
        // page can draw before the network answers.
        showPointSignList(pointList, SignStateUtils.buildPointSignList(pointBeanList, persistenceModel.getSignData(), getSignMode()));
    }

    public void startSignIn(View signView, String validRecordId, boolean signClick) {
        TraceUtil.trace();
        // The record id is set before the network check, so the alert buttons below can replace
        // it.
        mRemoveRecordId = signConfigModel.isComposite() ? validRecordId : null;
        // Offline, a button tap only shows the offline state; other callers go on, except in
        // composite mode, which shows a toast.
        if (!SignStateUtils.isOnline()) {
            signTipController.showTip(2, null);
            showOfflineState();
            if (signClick) {
                return;
            }
            //不支持离线复合签到
            if (signConfigModel.isComposite()) {
                ToastUtil.showToast(activity, R.string.tip_not_support_offline_composite);
                return;
            }
        }

        if (signConfigModel.isComposite()) {
            final DASignFinalData signDayRecord =
                    CheckinUtils.findSignRecord(activity.getSignRecordId());
            // In composite mode a record less than 1200000 ms (20 minutes) old opens an alert;
            // example: a record from 15 minutes ago shows it, one from 25 minutes ago signs
            // directly.
            boolean showAlert = signDayRecord != null && signView != null
                    && System.currentTimeMillis() - signDayRecord.getlTime() <= 1200000L;
            if (showAlert) {
                CheckinUtils.showSignAlert(activity, signView,
                        new DAttendAlertWindow.OnBottomClickListener() {
                            @Override
                            public void onBottomClick(DAttendAlertWindow.BottomClickType type) {
                                // The middle button replaces the recent record and the right
                                // button signs a new one; any other button does nothing.
                                if (type == DAttendAlertWindow.BottomClickType.middle) {
                                    String recordId = signDayRecord.getRecordId();
                                    mRemoveRecordId = recordId;
                                    signWithRecordId(recordId);
                                } else if (type == DAttendAlertWindow.BottomClickType.right) {
                                    signWithRecordId(null);
                                }
                            }
                        });
                return;
            }
        }

        signWithRecordId(validRecordId);
    }


    /**
     * 签到网络请求结果
     */
    private SignListeners.SignListener signListener = new SignListeners.SignListener() {
        @Override
        public void onSignFailed(int resultCode, String signRecordId, double latitude, double longitude, String address, String outSideId, String configId, String userId,
                                 String groupId, List<StatusAttachment> attachments, String photoIds, long signTime) {
            // Failure details come from the last attend bean held by signNetModel rather than the
            // callback arguments; a missing or successful bean shows nothing.
            DAttendNetWrapBean dAttendNetWrapBean = signNetModel.getLastAttendBean();
            if (dAttendNetWrapBean == null || dAttendNetWrapBean.isSuccess())
                return;
            int errorCode = dAttendNetWrapBean.getErrorCode();
            // Codes 1004 and 1005 share one fixed message, 1006 has its own, 1111 goes to
            // CheckinUtils.handleSignError, and every other code shows the server's error text.
            if (1004 == errorCode || 1005 == errorCode) {
                ToastUtil.showToast(MelvenixApplication.getContext(), R.string.mobilesign_outer_tip);
            } else if (1006 == errorCode) {
                ToastUtil.showToast(MelvenixApplication.getContext(),
                        R.string.mobilesign_time_wrong);
            } else if (3333 == errorCode) {
                ToastUtil.showToast(MelvenixApplication.getContext(), dAttendNetWrapBean.getError());
            } else if (2222 == errorCode) {
                ToastUtil.showToast(MelvenixApplication.getContext(), dAttendNetWrapBean.getError());
            } else if (1111 == errorCode) {
                CheckinUtils.handleSignError(activity, dAttendNetWrapBean.getError());
            } else {
                ToastUtil.showToast(MelvenixApplication.getContext(), dAttendNetWrapBean.getError());
            }
        }

        @Override
        public void onSignRefresh() {
            SignStateUtils.refreshView(activity);
        }

        @Override
        public void onSignSuccess(DAttendNetWrapBean dAttendNetWrapBean) {
            // The new record is built with the current mode and point list so it is drawn in the
            // right group.
            int signModel = getSignMode();
            DASignFinalData signData = SignStateUtils.buildSignData(dAttendNetWrapBean, signModel, pointList);
            //更新列表数据显示
            view.addSignRecord(signData, signData.getRemoveRecordId(), signModel);

            DABonusNetBean dABonusNetBean = signNetModel.getBonusBean();
            // This time is what checkSignInterval measures the next sign against.
            TeamSettings.setLastSignInSuccessTime(System.currentTimeMillis());
            // While the guide flag is set, the first success only clears it and shows neither
            // result dialog nor toast.
            if (UserPrefs.isNeedGuideSignIn()) {
                UserPrefs.setNeedGuideSignIn(false);
            } else if (!locatingDialogController.handleResult(dAttendNetWrapBean, dABonusNetBean)) {
                ToastUtil.show(MelvenixApplication.getContext(),
                        R.string.checkin_success,
                        Toast.LENGTH_SHORT);
            }
            // Runs after every success, including the guided one.
            submitSignRecord();
        }
    };

    public void updateCompositeStatus() {
        if (signConfigModel.isComposite()) {
            DASignFinalData signRecord = CheckinUtils.findSignRecord(activity.getSignRecordId());
            // No recent record, or one whose point type is not "START", gives the on-work title; a
            // "START" record gives the off-work title.
            updateSignTitle(signRecord == null || !TextUtils.equals(signRecord.getPointType(), "START"));
        }
    }

    public void updateSignInRecord(final DASignFinalData signFinalData) {
        Logger.d("CheckInModel", "clickUpdateSignInRecord removeId =" + signFinalData.getRecordId());
        // Passing a null view skips the composite alert, so the given record id is signed
        // directly.
        startSignIn(null, signFinalData.getRecordId(), false);
    }


    @Override
    public void submitPictureSign(PictureSignBean bean) {
        CheckinUtils.submitPictureSignData(view, pointList, signNetModel, bean, getSignMode());
    }

    public void sendFaceCompareResult(FaceCompareWrapper wrapper) {
        // The 500 ms delay lets the face page close before the sign runs; the result is handled as
        // message 11.
        mainHandler.sendMessageDelayed(mainHandler
                .obtainMessage(11, wrapper), 500L);
    }

    /**
     * 定位返回的结果，刷新签到状态与位置
     */
    void onLocationReady(boolean isFirstLocation) {
        // Passes true for the location error flag, so missing fixes lead to range tips in
        // refreshSignState.
        loadSignStatus(isFirstLocation, true);
        updateLocationDisplay(locationModel.getLocation(), signType);
    }

    public void updateSignTitle(boolean showOn) {
        int SignTitleId = 0;
        // State 3 takes the outer titles, state 1 the inner ones; any other state leaves title and
        // signStatusText unchanged.
        if (signType == 3) {
            SignTitleId = showOn ? R.string.title_outer_on_work : R.string.title_outer_off_work;
        } else if (signType == 1) {
            SignTitleId = showOn ? R.string.title_inner_on_work : R.string.title_inner_off_work;
        } else {
            return;
        }
        signStatusText = DeviceUtils.getStringById(SignTitleId);
        view.setSignTitle(signStatusText);
    }


    /**
     * 获取签到列表 数据
     */
    @Override
    public void onSignListUpdated(boolean isSuccess) {
        Logger.d("CheckInModel", "获取签到列表,从服务器更新成功：" + isSuccess);
        // The list is cleared even when the update failed, and the auto sign is tried in both
        // cases.
        view.clearSignList();
        if (isSuccess) {
            loadPointList();
        }
        triggerOneKeySign(); //自动签到
    }

    @Override
    public void onElbsLocationReceived(int category, String type, LocationData locationData) {
        // A missing fix, or a matched inner POI while the state is not 1, lets the ELBS data
        // replace the stored location; it is then handled as a first location.
        boolean isMatchInner = signConfigModel.isInnerPoiMatch(locationData.getPoiId());
        Logger.d("DailyLocModel", "onReceiveELBSLocationSuccess->> isMatchInner:" + isMatchInner);
        //没有GPS定位点，或者非内勤状态下匹配到inner POI时，使用ELBS定位数据
        if (!locationModel.hasLocation() || signType != 1 && isMatchInner) {
            locationModel.updateLocation(locationData);
            locationModel.fetchAddress();
            locationModel.getLocation();
            locationModel.getLatitude();
            locationModel.getLongitude();
            onLocationReady(true);
        }
    }

    public void showSignRecords(List<DASignFinalData> noPointSignList,
                                List<PointBean> pointBeanList, int currentPage) {
        view.showSignRecords(noPointSignList, pointBeanList, currentPage, null);
    }

    @Override
    public void onElbsLocationError(int category, String message) {
        Logger.d("DailyLocModel", "onELBSLocationError->>code:" + category + ",msg:" + message);
    }

    public void onLocationSwitchChanged(boolean on) {
        // Turning location on clears tip 2 and restarts locating; turning it off forces state 5
        // and hides face verification.
        if (on) {
            signTipController.removeTip(2);
            locationModel.restartLocation();
        } else {
            signTipController.showTip(2, null);
            showOfflineState();
            view.setFaceVerifyVisible(false);
        }
    }

    public void registerCallbacks(boolean performAutoSign) {

        // signListener and this object are attached to signNetModel and pointModel only here, so
        // sign results and point list updates need this call after construction.
        signNetModel.setSignListener(signListener);
        signNetModel.addSignCallback(this);

        pointModel.addCallback(this);

        this.autoSignPending = performAutoSign;
    }

    public void onCreate() {
        Logger.d("CheckInModel", "onCreate: >>> ");
        // Permission is checked before the store is opened, and cached points and state draw
        // before initConfig starts loading the config, whose callback is onSignConfigLoaded.
        requestPermission();
        persistenceModel.init();
        loadPointListFromDb();
        loadSignStatus(true, false);

        //获取签到配置
        String entId = RuntimeConfig.getNetwork();
        String personId = Me.get().getUserId();
        // The config is keyed by the network id from RuntimeConfig and the current user id.
        signConfigModel.initConfig(entId, personId);
    }

    public void onResume() {
        Logger.d("CheckInModel", "onResume: >>> ");
        //开启定位
        locationModel.onResume();

        // With permission and no pending location request the fix is refreshed; otherwise the
        // state is redrawn without a fix, but only while none is shown.
        if (permissionGranted && !locationModel.isLocationPending()) {
            locationModel.refreshLocation();
        } else if (signType == 0) {
            loadSignStatus(false, false);
        }
        AppContextHolder.setCurrentActivity(activity);
    }

    public void onPause() {
        //定位暂停
        locationModel.onPause();
    }

    public void onDestroy() {
        Logger.d("CheckInModel", "onDestroy: >>> ");
        clearPointList();
        // Drops pending retry and face messages and the one-key sign runnable so none runs after
        // the page is destroyed.
        mainHandler.removeCallbacksAndMessages(null);

        locationModel.onDestroy();

        faceVerifyModel.onRelease();
    }

    /**
     * 负责接收用户权限申请回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.handleRequestResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> grantedPermissions) {
                // Each granted camera request opens the camera with the code its direct path would
                // have used: 51 to 31, 50 to 32, 52 to 33.
                if (51 == requestCode) {
                    photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
                    DisplayUtils.openCamera(activity, 31, photoFile);
                } else if (50 == requestCode) {
                    photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
                    DisplayUtils.openCamera(activity, 32, photoFile);
                } else if (52 == requestCode) {
                    photoFile = new File(StorageUtil.getCameraDir(), NetworkPermissionUtil.generateFileName(null));
                    DisplayUtils.openCamera(activity, 33, photoFile);
                } else if (100 == requestCode) {
                    // Granting location clears tip 5 and marks the next fix as the first one so
                    // the map recenters.
                    signTipController.removeTip(5);
                    locationModel.setFirstLocate(true);
                    permissionGranted = true;
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                if (100 == requestCode) {
                    signTipController.showTip(5, null);
                } else if (52 == requestCode) {
                    Logger.d("CheckInModel", "open camera failed: permission deny");
                } else if (101 == requestCode) {
                    Logger.d("CheckInModel", "Storage permission deny");
                }
            }
        });
    }

    public interface SignPositionCallback {
        void onPositionResolved(boolean successful, LatLng location);
    }

    /**
     * 更新GPS位置信息
     */
    public void refreshLocationSign() {
        YZJLocation location = locationModel.getLocation();
        if (location != null) {
            // The view resolves the position, then the stored location is replaced and the state
            // redrawn with the view's success flag as the first-location flag.
            view.locateWithCallback(location, signType, new SignPositionCallback() {
                @Override
                public void onPositionResolved(boolean successful, LatLng position) {
                    locationModel.setLocationFromLatLng(position);
                    loadSignStatus(successful, true);
                }
            });
        }
    }

    public void saveRecordId(String recordId) {
        // After the id is saved, a SignStateEvent is posted so other listeners can refresh.
        persistenceModel.setRecordId(recordId);
        EventBus.getDefault().post(new SignStateEvent(101));
    }

    public void openSignRecordPage() {
        WebLauncher.openByAppIdAndName(activity, "10097", DeviceUtils.getStringById(R.string.mobilesign_checkin_record));
    }

    public void updateFaceVerify(FaceVerifyEvent d1) {
        // Both the model and the face result must be present, otherwise the event is ignored.
        if (faceVerifyModel != null && d1.faceResult != null)
            faceVerifyModel.setCompareResult(d1.faceResult);
    }


    public DAFaceEnrollWrapper getFaceEnrollWrapper() {
        // Returns null until both models exist; otherwise it wraps the face requirement and enroll
        // data.
        if (faceVerifyModel == null || signConfigModel == null) {
            return null;
        }
        return DAFaceEnrollWrapper.make(signConfigModel.isNeedFaceRecognitionInner(), faceVerifyModel.getEnrollWrapper());
    }

    public void reloadSignConfig() {
        pointModel.refreshPoints(true);
    }


    void showOutOfRangeTip() {

        List<DGpsAttendSetsBean> gpsAttendSets = signConfigModel.getGpsAttendSets();
        List<DWifiAttendSetsBean> wifiAttendSets = signConfigModel.getWifiAttendSets();

        // Without GPS points no range tip applies; GPS without Wi-Fi shows tip 12 when location is
        // ready, else tip 5.
        if (DeviceUtils.isEmpty(gpsAttendSets)) {
            return;
        }
        if (DeviceUtils.isEmpty(wifiAttendSets)) {//有gps,无wifi
            if (LocationHelper.isLocationReady()) {
                signTipController.showTip(12, null);
            } else {
                signTipController.showTip(5, null);
            }
            return;
        }

        // With both kinds, tip 13 shows only when location is ready and Wi-Fi is enabled.
        if (!LocationHelper.isLocationReady()) {
            return;
        }
        if (!NetworkUtil.isWifiEnabled()) {
            return;
        }
        signTipController.showTip(13, null);
    }

    void startSignByMode() {
        // Does nothing while a location request runs, since the coming fix will redraw the state.
        if (locationModel.isLocationInProgress()) {
            return;
        }

        if (SignStateUtils.isOnline() && locationModel.hasLocation()) {
            showOnlineState();
        } else {
            showOfflineState();
        }
    }


    public List<DWifiAttendSetsBean> getWifiSetsList() {
        return signConfigModel.getWifiAttendSets();
    }

    public DailyAttendPersistenceModel getPersistenceModel() {
        return persistenceModel;
    }

    public List<PointBean> getPointList() {
        return pointList;
    }

    /** After a location error past the first: the sign state is worked out again without a new fix. */
    void refreshSignUi(boolean isFirstLocation) {
        loadSignStatus(isFirstLocation, true);
    }

    void resetSignState() {
        // State 0 makes signWithRecordId ignore sign taps until a new state is shown.
        signType = 0;
        CheckinStateView.StateData controlState = new CheckinStateView.LocationState(null);
        view.setControlState(controlState);
    }

    @Override
    public void onRefreshRequired() {
        SignStateUtils.refreshView(activity);
    }

    @Override
    public void onSignUiRefresh() {
        SignStateUtils.refreshView(activity);
    }

    public void clearSignCache() {
        FeatureSwitchUtil.resetSignFlag();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first for every result, so onResume can refresh the location again after any
        // returned page.
        locationModel.clearLocationPending();
        // Request codes route to their handlers; the camera codes 31, 32 and 33 must match the
        // ones used when launching the camera.
        if (requestCode == 30) { // 签到
            handleSignResult(data);
        } else if (requestCode == 60) {
            handleNewCheckinState(data);
        } else if (requestCode == 31) { // 照相
            handleCameraResult(resultCode, true);
        } else if (requestCode == 61) {
            handlePictureUploadResult(data);
        } else if (requestCode == 33) { // 定位失败时拍照签到
            handleCameraResult(resultCode, false);
        } else if (requestCode == 62) {
            handlePictureSignResult(data);
        } else if (requestCode == 63) {
            CheckinUtils.handleSignIntent(signConfigModel, view, signNetModel, data, getSignMode());
        } else if (requestCode == 32) { // 内勤拍照签到
            handleCapturedPhoto(data);
        } else if (requestCode == 64) {
            handleSignPhoto(data);
        } else if (requestCode == 101) { // 人脸注册之后返回
            handleFaceEnrollResult(resultCode, data);
        }
    }


    /**
     * 内勤拍照签到拍照返回后添加水印
     */
    private void handleCapturedPhoto(Intent data) {
        // Nothing happens unless a camera launch set photoFile first.
        if (TextUtils.isEmpty(getPhotoPath())) {
            return;
        }
        File output = new File(getPhotoPath());
        String address = TextUtils.isEmpty(signAddress) ? CheckinUtils.getSignAddress(locationModel, signConfigModel) : signAddress;
        // A missing file or one under 1000 bytes is rebuilt from the thumbnail bitmap in the data
        // extra; without a usable bitmap no watermark is made.
        if (!output.exists() || output.length() < 1000) {
            if (data == null || !data.hasExtra("data")) {
                return;
            }
            Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
            if (bmp == null || bmp.getByteCount() <= 0) {
                return;
            }
            // Saving to the same path means the watermark step reads the file whether it came from
            // the camera or from the thumbnail.
            ImageCompressor.saveBitmap(bmp, getPhotoPath());
        }
        CheckinUtils.applyWatermark(activity, getPhotoPath(),
                address);
    }
}
