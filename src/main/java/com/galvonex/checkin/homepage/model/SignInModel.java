/*
 * Submits attendance sign-in requests and reports each outcome to a listener through an internal
 * relay callback. The asynchronous entry points first store the sign parameters in fields. If
 * there are photos they are uploaded first. The current Wi-Fi SSID and BSSID are then read and a
 * DAttendSignInRequest is enqueued, whose parsed response is kept in signResult and either leads
 * to a bonus request or is reported as a rejection or an error code. signWithLocation is a
 * separate blocking path that returns success as a boolean. The listener must be set before
 * signing, because outcomes are dropped while it is null.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.telnomex.checkin.log.LogWriter;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.MixedConfig;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.control.LocatingDialogController;
import com.galvonex.checkin.request.DAttendSignInRequest;
import com.galvonex.checkin.utils.AttendLogUtils;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.checkin.utils.CheckinUtils;
import com.galvonex.checkin.utils.SignType;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.logging.Logger;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself with its own BonusManager in the constructor, so onNetworkStateChanged below is
 * the hook through which that manager hands control back.
 */
public class SignInModel extends BaseSignModel implements BonusManager.BonusListener {

    /**
     * Outcome receiver. onSignResult carries a result code and a fresh UUID request id,
     * onSignRejected is used only for error code -2, and onSignSuccess receives the parsed
     * response.
     */
    public interface SignCallback {
        void onSignResult(int resultCode, String requestId, double lat, double lng,
                          String feature, String ssid, String bssid, String photoIds, String token,
                          List<StatusAttachment> attachments, String positionId, long disSignInId);

        void onSignRejected();

        void onSignSuccess(DAttendNetWrapBean result);
    }

    /**
     * Set through setListener; while null, notifyListener and the relay callback drop every
     * outcome.
     */
    private SignCallback listener;

    /**
     * The last sign parameters, written by saveSignParams; signWithWifiInfo overwrites ssid and
     * mBssid, and the upload callback and the error reports read them back.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String ssid = "";
    private String mBssid = "";
    private String mFeature = "";
    private String mPhotoIds = "";
    private String token = "";
    private String remark = "";
    private List<StatusAttachment> attachments = new ArrayList<>();
    /**
     * Record id kept by saveSignParams and sent again when the upload-then-sign path resumes in
     * PhotoUploadCallback.
     */
    private String mRemoveRecordId = "";
    private String positionId;

    /**
     * Last parsed server response, or a synthetic network-error response from onError;
     * saveSignRecord and onNetworkStateChanged read it.
     */
    private DAttendNetWrapBean signResult;
    /**
     * Tag of the newest photo upload; an upload callback whose tag differs is reported as
     * inactive.
     */
    private String pendingRequestTag = "";
    private BonusManager bonusManager;//奖金管理类
    /**
     * Relay between the network callbacks and listener, so that success handling (saving the
     * record) happens before the listener hears about it.
     */
    private SignCallback callback = new SignCallback() {
        @Override
        public void onSignResult(int resultCode, String requestId, double lat, double lng,
                                 String feature, String ssid, String bssid, String photoIds, String token,
                                 List<StatusAttachment> attachments, String positionId, long disSignInId) {
            notifyListener(resultCode, requestId, 0, 0, "", "", "", "", "", null, "", 0);
        }

        @Override
        public void onSignRejected() {
            if (listener != null) {
                listener.onSignRejected();
            }
        }

        @Override
        public void onSignSuccess(DAttendNetWrapBean result) {
            // A success result is first stored locally through saveSignRecord, which only writes
            // when signResult also has data.
            if (result != null && result.isSuccess()) {
                saveSignRecord();
                if (listener != null) {
                    listener.onSignSuccess(result);
                }
            } else {
                // A null result maps to code 0, the same code used for network and upload
                // failures.
                int code = resolveErrorCode(result);
                String requestId = DeviceUtils.getUUID();
                notifyListener(code, requestId, 0, 0, "", "", "", "", "", null, "",0);
            }
        }
    };

    public SignInModel(Context context) {
        super(context);
        // Built here so that getBonusInfo and requestBonus always have an instance.
        this.bonusManager = new BonusManager(context);
        bonusManager.setBonusListener(this);
    }

    void setListener(SignCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the parameters with empty Wi-Fi values; signWithWifiInfo then fills those from the
     * current connection before submitting.
     */
    void signIn(String recordId, double lat, double lng,
                String feature, String photoIds, String token, String positionId, String remark) {
        saveSignParams(recordId, lat, lng, feature, "", "", photoIds, token, null, positionId, remark);
        //获取wifi的mac和ssid
        signWithWifiInfo(recordId, lat, lng, photoIds, feature, token, positionId, null);
    }

    /**
     * Passing empty photoIds and null attachments keeps the earlier attachment list, from which
     * saveSignParams rebuilds mPhotoIds for error reports. The request itself is sent with empty
     * photos.
     */
    void signWithPhoto(String recordId, double lat, double lng,
                       String feature, String token, String positionId) {
        saveSignParams(recordId, lat, lng, feature, "", "", "", token, null, positionId, "");
        //获取wifi的mac和ssid
        signWithWifiInfo(recordId, lat, lng, "", feature, token, positionId, null);
    }

    /**
     * Unlike the other entry points, nothing is submitted here directly; submission happens in
     * PhotoUploadCallback.onSuccess once the upload returns file ids.
     */
    void signWithPhotos(String recordId, double lat, double lng,
                        String feature, ArrayList<StatusAttachment> attachments, String token, String positionId) {
        saveSignParams(recordId, lat, lng, feature, "", "", "", token,
                attachments, positionId, "");
        uploadSignPhotos(attachments);
    }

    /**
     * Blocking path: it returns only after the network calls finish, true only when the server
     * reports success. Wi-Fi values given by the caller take precedence over the current
     * connection.
     */
    public boolean signWithLocation(double lat, double lng,
                             String ssid, String bssid, String photos, String remark, String token, String configId, String featureDetail, String positionId) {
        boolean photosEmpty = TextUtils.isEmpty(photos);
        //获取wifi的mac和ssid
        WifiInfo wifiInfo = AttendRecordUtils.getWifiInfo();
        if (TextUtils.isEmpty(ssid)) {
            ssid = AttendRecordUtils.getSsid(wifiInfo);
        }
        if (TextUtils.isEmpty(bssid)) {
            bssid = AttendRecordUtils.getBssid(wifiInfo);
        }
        // Three cases: no photos sends an empty list; a photos string containing the external
        // storage path is treated as local files to upload first; any other string is sent as
        // ready file ids.
        if (photosEmpty) {
            return signOffline(lat, lng, ssid, bssid, "", remark, token, configId, featureDetail, positionId);
        } else {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // For example "/storage/emulated/0/a.jpg,/storage/emulated/0/b.jpg" contains the
            // storage root, so both files are uploaded and their returned ids are sent instead.
            if (photos.contains(absolutePath)) {
                return signOfflineWithUpload(lat, lng, ssid, bssid, photos, remark, token, configId, featureDetail, positionId);
            } else {
                return signOffline(lat, lng, ssid, bssid, photos, remark, token, configId, featureDetail, positionId);
            }
        }
    }

    /**
     * The ssid and mBssid parameters shadow the fields of the same name, so the fields receive the
     * arguments, which are empty on every current call.
     */
    private void saveSignParams(String recordId, double lat, double lng,
                                String feature, String ssid, String mBssid, String photoIds, String token,
                                ArrayList<StatusAttachment> attachments, String positionId, String remark) {
        this.latitude = lat;
        this.longitude = lng;
        this.ssid = ssid;
        this.mBssid = mBssid;
        this.mFeature = feature;
        this.mPhotoIds = photoIds;
        this.token = token;
        this.mRemoveRecordId = recordId;
        this.positionId = positionId;
        this.remark = remark;

        // Null keeps the previous attachment list, while a non-null list replaces it with a copy
        // of its entries.
        if (attachments != null) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
        }
        // When no ids were given they are derived from the attachments, preferring the file id and
        // falling back to the thumb URL, each followed by a comma. An attachment with id "f1" plus
        // one with only thumb "/p/b.jpg" gives "f1,/p/b.jpg,", and an empty list gives "".
        if (TextUtils.isEmpty(mPhotoIds)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (StatusAttachment item : this.attachments) {
                stringBuilder.append(TextUtils.isEmpty(item.getFileId()) ? item.getThumbUrl() : item.getFileId()).append(",");
            }
            mPhotoIds = stringBuilder.toString();
        }
    }

    DAttendNetWrapBean getSignResult() {
        return signResult;
    }

    DABonusNetBean getBonusInfo() {
        return bonusManager.getBonus();
    }

    /**
     * Valid only when a response exists, carries data and reports success; the bonus request
     * depends on this.
     */
    private boolean isSignResultValid() {
        return signResult != null && signResult.getData() != null && signResult.isSuccess();
    }

    /**
     * Copies the data fields of signResult into a DASignData row for the base class's store;
     * nothing is saved without data.
     */
    private void saveSignRecord() {
        if (signResult != null && signResult.getData() != null) {
            DASignData signData = new DASignData();
            signData.photoIds = signResult.getData().getPhotoIds();
            signData.clockInType = signResult.getData().getClockInType();
            signData.time = signResult.getData().getTime();
            signData.feature = signResult.getData().getFeature();
            signData.featureDetail = signResult.getData().getFeatureDetail();
            signData.recordId = signResult.getData().getRecordId();
            signData.pointId = signResult.getData().getPointId();
            signData.pointIndex = signResult.getData().getPointIndex();
            signData.pointType = signResult.getData().getPointType();
            getSignDataStore().save(signData);
        }
    }

    /**
     * Single null-checked route from the relay callback to listener.
     */
    private void notifyListener(int resultCode, String requestId, double lat, double lng,
                                String feature, String ssid, String bssid, String photoIds, String token,
                                List<StatusAttachment> attachments,String positionId, long disSignInId) {
        if (listener != null) {
            listener.onSignResult(resultCode, requestId, lat, lng, feature, ssid, bssid, photoIds, token, attachments,positionId, disSignInId);
        }
    }

    /**
     * Uploads the local photos synchronously and then signs with the returned ids. It returns
     * false when no ids come back or any step throws.
     */
    private boolean signOfflineWithUpload(double latitude, double lngitude, String ssid, String bssid, String batchPics, String remark, String token, String configId, String featureDetail, String positionId) {
        String shareLocalFileUrl = MixCloudManager.getInstance().getDownloadHost(
                MixedConfig.isMixed(), "attendance");
        SendShareLocalFileRequest shareLocalRequest = new SendShareLocalFileRequest(null, shareLocalFileUrl);
        // Splits on commas, so "a.jpg,b.jpg" becomes two paths; each path is checked on disk
        // before it is uploaded.
        String[] src = batchPics.split(",");
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(src));
        ArrayList<String> photoPaths = new ArrayList<>();
        if (!DeviceUtils.isEmpty(arrayList)) {
            for (String photo : arrayList) {
                // a missing local file is replaced by the default photo
                if (!new File(photo).exists()) {
                    photo = AttendRecordUtils.getDefaultPhotoPath();
                }
                photoPaths.add(photo);
            }
        }
        shareLocalRequest.setFilePaths(photoPaths);
        shareLocalRequest.setBizType("attendance");
        try {
            // The unchecked cast is inside the try, so a result of another type ends in the catch
            // and a false return.
            Response response = NetworkClient.getInstance().execute(shareLocalRequest);
            List<KdFileInfo> sendInfos = (List<KdFileInfo>) response.getResult();

            StringBuilder builder = new StringBuilder();

            if (CheckinUtils.isNotEmpty(sendInfos)) {
                for (KdFileInfo info : sendInfos) {
                    builder.append(info.getFileId()).append(",");
                }
                // Drops the trailing comma, so ids "x" and "y" become "x,y"; with no ids the
                // builder stays empty and the method returns false.
                builder.deleteCharAt(builder.length() - 1);
            }

            String photos = builder.toString();
            if (!TextUtils.isEmpty(photos)) {
                return signOffline(latitude, lngitude, ssid, bssid, photos, remark,token, configId, featureDetail, positionId);
            }
        } catch (Exception e) {
            Logger.log("checkin", "内勤签到 内勤离线签到 失败");
        }
        return false;
    }

    /**
     * Without a context both Wi-Fi values are sent empty and the saved fields keep their old
     * values.
     */
    private void signWithWifiInfo(String recordId, double latitude, double lngitude, String photoIds, String feature, String token, String positionId, String faceToken) {
        String ssid = "";
        String mBssid = "";
        if (getContext() != null) {
            WifiInfo mWifiInfo = AttendRecordUtils.getWifiInfo();
            this.mBssid = AttendRecordUtils.getBssid(mWifiInfo);
            this.ssid = AttendRecordUtils.getSsid(mWifiInfo);
            ssid = this.ssid;
            mBssid = this.mBssid;
        }
        // On this path the saved remark is sent, configId is always sent empty, and the last
        // argument becomes the request's face token.
        submitSignIn(recordId, latitude, lngitude, ssid, mBssid, photoIds, remark, "", token, feature, positionId, faceToken);
    }

    /**
     * Sends the sign request with a null callback and a null record id, running it synchronously
     * and parsing the JSON result with Gson.
     */
    private boolean signOffline(double latitude, double lngitude, String ssid, String mBssid, String photoIds, String remark, String token, String configId, String featureDetail, String positionId) {
        Logger.log("yzj_attend", AttendLogUtils.buildSignLog(SignType.sign_in, 0, new YZJLocation(latitude, lngitude), null, mBssid, ssid, configId, featureDetail, null, photoIds, null, -1, -1, remark, token, positionId));

        DAttendSignInRequest request = new DAttendSignInRequest(null);
        request.setParams(null, latitude, lngitude, ssid, mBssid, photoIds, remark, token, configId, featureDetail, positionId);
        try {
            Response response = NetworkClient.getInstance().execute(request);

            // Casting or parsing failures fall into the catch, so only a parsed, successful
            // response yields true.
            DAttendNetWrapBean wrapBean = JsonUtils.getGson().fromJson(((JSONObject) response.getResult()).toString(), DAttendNetWrapBean.class);
            if (wrapBean != null && wrapBean.isSuccess()) {
                Logger.log("checkin", "内签到 内勤离线签到 成功");
                return true;
            } else {
                Logger.log("checkin", "内勤签到 内勤离线签到 失败");
            }
        } catch (Exception e) {
            Logger.log("checkin", "内勤签到 内勤离线签到 异常");
        }
        return false;
    }

    /**
     * 0 stands in for a missing response, matching the code used for network and upload failures.
     */
    private int resolveErrorCode(DAttendNetWrapBean result) {
        return result == null ? 0 : result.getErrorCode();
    }

    /**
     * Finds the original local file of an uploaded photo. An attachment matches when its thumb URL
     * contains the returned file name and its original URL starts with sdPath; the first match
     * wins.
     */
    private String findOriginalUrl(String fileName, List<StatusAttachment> attachments, String sdPath) {
        if (!DeviceUtils.isEmpty(attachments)) {
            for (StatusAttachment attachment : attachments) {
                String orgUrl = attachment.getOriginalUrl();
                String thumbUrl = attachment.getThumbUrl();
                if (!TextUtils.isEmpty(orgUrl) && !TextUtils.isEmpty(thumbUrl)
                        && thumbUrl.contains(fileName)) {
                    // For example, with fileName "img1.jpg", thumb "/sdcard/t/img1.jpg", original
                    // "/sdcard/DCIM/img1.jpg" and sdPath "/sdcard", the original is returned. An
                    // empty sdPath never matches.
                    if (!TextUtils.isEmpty(sdPath) && orgUrl.startsWith(sdPath)) {
                        return orgUrl;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 上传签到图片
     */
    private void uploadSignPhotos(ArrayList<StatusAttachment> attachments) {
        Logger.log("checkin", "内勤签到 内勤拍照 上传照片");
        PhotoUploadCallback callback = new PhotoUploadCallback();
        callback.setAttachments(attachments);
        String shareLocalFileUrl = MixCloudManager.getInstance().getDownloadHost(
                MixedConfig.isMixed(), "attendance");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(callback, shareLocalFileUrl);
        ArrayList<String> photoPaths = new ArrayList<>();
        // The thumb URLs, not the originals, are the files uploaded.
        for (StatusAttachment attachment : attachments) {
            photoPaths.add(attachment.getThumbUrl());
        }
        request.setFilePaths(photoPaths);

        // The same tag goes to the request and to its callback, and is remembered as the newest,
        // so only this upload's callback later counts as active.
        pendingRequestTag = request.toString();
        request.setTag(pendingRequestTag);
        callback.requestTag = pendingRequestTag;
        request.setBizType("attendance");
        // Asynchronous: control continues in PhotoUploadCallback.onSuccess or onError.
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Logs the parameters, then enqueues the sign request; the response callbacks below decide
     * between bonus request, rejection and error report.
     */
    private void submitSignIn(final String id, double latitude, final double lngitude, final String ssid, final String bssid, final String photoIds, String remark, final String token, String configId, String featureDetail, String positionId, String facetoken) {
        LogWriter.writeLog(0, "内勤签到 参数：" + "lat:" + latitude + " lng:" + lngitude + " ssid:" + ssid + " bssid:" + bssid + " photoIds:" + photoIds + " token:" + token + " configId:" + configId+",feature ="+featureDetail+",positionId ="+positionId);
        Logger.log("yzj_attend", AttendLogUtils.buildSignLog(SignType.sign_in, 0, new YZJLocation(latitude, lngitude), id, bssid, ssid, configId, featureDetail, null, photoIds, null, -1, -1, remark, token, positionId));

        DAttendSignInRequest request = new DAttendSignInRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                JSONObject resultObj = (JSONObject) result;
                boolean resultValid = false;

                Logger.log("checkin", "内勤签到 签到 成功");
                // signResult is overwritten only when parsing succeeds; otherwise it keeps its
                // previous value, which the error report below reads.
                try {
                    signResult = JsonUtils.getGson().fromJson(resultObj.toString(), DAttendNetWrapBean.class);
                    resultValid = isSignResultValid();
                } catch (Exception e) {
                    Logger.log("checkin", "内勤签到 解析 失败");
                    // An unparsable body that says success is false shows its error text and
                    // closes the loading dialog instead of notifying the listener.
                    if (resultObj != null && !resultObj.optBoolean("success")) {// 解析错误
                        String error = resultObj.optString("error");
                        TipUtil.showTip(getContext(), error);
                        LocatingDialogController.dismissLoading();
                    } else {
                        callback.onSignResult(resolveErrorCode(signResult), DeviceUtils.getUUID(), SignInModel.this.latitude, longitude, mFeature, SignInModel.this.ssid, mBssid, mPhotoIds, SignInModel.this.token, attachments, "", 0);
                    }
                    return;
                }
                // A valid result goes on to the bonus request; the sign record is saved later,
                // when onNetworkStateChanged passes signResult to the relay.
                if (resultValid) {
                    bonusManager.requestBonus();
                } else {
                    int errorCode = resolveErrorCode(signResult);
                    // Server error code -2 is reported as a rejection; any other failing code goes
                    // out as a result code.
                    if (errorCode == -2) {
                        callback.onSignRejected();
                    } else {
                        callback.onSignResult(resolveErrorCode(signResult), DeviceUtils.getUUID(), SignInModel.this.latitude, longitude, mFeature, SignInModel.this.ssid, mBssid, mPhotoIds, SignInModel.this.token, attachments, "", 0);
                    }
                }
                LogWriter.writeLog(0, "签到结果:" + resultObj.toString());
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.log("checkin", "内勤签到 签到 失败");
                // Falls back to the localized network-error string when the exception has no
                // message.
                String msg = (exception == null || TextUtils.isEmpty(exception.getErrorMessage())) ?
                        DeviceUtils.getStringById(R.string.network_error) : exception.getErrorMessage();

                // Stores a synthetic error response so later reads of signResult see the failure,
                // while the listener receives code 0.
                signResult = DAttendNetWrapBean.getNetworkErrorResp(msg);
                callback.onSignResult(0, DeviceUtils.getUUID(), SignInModel.this.latitude, longitude, mFeature, SignInModel.this.ssid, mBssid, mPhotoIds, SignInModel.this.token, attachments, "", 0);
            }

            @Override
            protected boolean isPageActive() {
                return ActivityGuard.isAlive(getContext());
            }
        });
        request.setParams(id, latitude, lngitude, ssid, bssid, photoIds, remark, token, configId, featureDetail, positionId);
        request.setFaceToken(facetoken);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Continues the upload-then-sign path. It turns returned file ids into the photo list, deletes
     * the uploaded local originals and submits the sign request.
     */
    public final class PhotoUploadCallback extends Response.ResponseCallback<List<KdFileInfo>> {

        private List<StatusAttachment> attachments;
        /**
         * Set to the request's tag string in uploadSignPhotos; isPageActive casts it back to
         * String.
         */
        private Object requestTag;

        Object getRequestTag() {
            return requestTag;
        }

        void setAttachments(List<StatusAttachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        protected void onSuccess(List<KdFileInfo> sendInfos) {
            Logger.log("checkin", "内勤签到 内勤拍照 上传照片 成功");
            // An empty or missing id list is reported as code 0, and nothing is submitted.
            if (!CheckinUtils.isNotEmpty(sendInfos)) {
                callback.onSignResult(0, DeviceUtils.getUUID(), latitude, longitude, mFeature, ssid, mBssid, mPhotoIds, token, SignInModel.this.attachments, "", 0);
                return;
            }
            StringBuilder builder = new StringBuilder();

            // Each returned file name is matched against the attachments so the local original
            // under the sdcard path can be removed after upload.
            String sdPath = StorageUtil.getSdcardPath();
            for (KdFileInfo info : sendInfos) {
                builder.append(info.getFileId()).append(",");

                String retFileName = info.getFileName();
                if (!TextUtils.isEmpty(retFileName)) {
                    String originalUrl = findOriginalUrl(retFileName, attachments, sdPath);
                    if (!TextUtils.isEmpty(originalUrl)) {
                        CheckinUtils.clearPhotoCache(originalUrl);
                        FileUtils2.deleteFile(originalUrl);
                    }
                }
            }
            // Only reached with at least one id, so the builder always ends with a comma to
            // remove; ids "x", "y" become "x,y".
            builder.deleteCharAt(builder.length() - 1);

            String photos = builder.toString();
            if (!TextUtils.isEmpty(photos)) {
                // Replaces the photo ids saved earlier, which could hold thumb URLs, so later
                // error reports show the uploaded ids.
                mPhotoIds = photos;
            }
            // Resumes with the parameters saved by saveSignParams; the upload path always sends
            // the saved remark and no face token.
            signWithWifiInfo(mRemoveRecordId, latitude, longitude, photos, mFeature, token, positionId, null);
        }

        @Override
        protected void onError(NetworkException exception) {
            Logger.log("checkin", "内勤签到 内勤拍照 上传照片 失败");
            // Upload failure is reported as code 0, carrying the saved parameters.
            callback.onSignResult(0, DeviceUtils.getUUID(), latitude, longitude, mFeature, ssid, mBssid, mPhotoIds, token, SignInModel.this.attachments, "", 0);
        }

        @Override
        protected boolean isPageActive() {
            Object tag = getRequestTag();
            // A callback with no tag, or a model with no context, is treated as belonging to a
            // closed page.
            if (tag == null || getContext() == null) {
                Logger.log("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
                return false;
            }
            // An upload counts as active only when the page is alive and its tag matches the
            // latest pending tag, so older uploads are dropped.
            boolean result = ActivityGuard.isAlive(getContext()) && ((String) getRequestTag())
                    .equalsIgnoreCase(pendingRequestTag);
            if (!result) {
                Logger.log("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
            }
            return result;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        if(callback != null){
            callback.onSignSuccess(signResult);
        }
    }
}
