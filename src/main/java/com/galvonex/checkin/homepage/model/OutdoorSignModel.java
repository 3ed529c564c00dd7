package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.MixedConfig;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.utils.CheckinUtils;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityGuard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An outdoor (field) sign: the place, whether locating succeeded (and why not), extra info and
 * photos, which are uploaded first. The listener hears success, a rejection (error -2) or the
 * failed result.
 */
public class OutdoorSignModel extends BaseSignModel {

    public interface OutdoorSignCallback {
        void onOutdoorSignResult(int code, String msg, PictureSignBean bean);

        void onOutdoorSignRejected();

        void onOutdoorSignSuccess(PictureSignBean bean);
    }

    private OutdoorSignCallback listener;
    private DAttendNetWrapBean outdoorSignResult;

    OutdoorSignModel(Context context) {
        super(context);
    }

    void setListener(OutdoorSignCallback listener) {
        this.listener = listener;
    }

    DAttendNetWrapBean getOutdoorSignResult() {
        return outdoorSignResult;
    }

    void requestOutdoorSign(String address, String lightAppId, int isSuccess, String failReason, String extInfo,
                            long signTime) {
        submit(address, isSuccess, failReason, extInfo, signTime, "");
    }

    void requestOutdoorSignWithAttachments(final String reason, String lightAppId,
                                           ArrayList<StatusAttachment> attachments, final String other,
                                           final int isSuccess, final long signTime, final String extInfo,
                                           String miniAppId) {
        ArrayList<String> paths = new ArrayList<>();
        for (StatusAttachment attachment : attachments) {
            paths.add(attachment.getThumbUrl());
        }
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                if (!CheckinUtils.isNotEmpty(files)) {
                    listener.onOutdoorSignResult(0, "", null);
                    return;
                }
                StringBuilder ids = new StringBuilder();
                for (KdFileInfo file : files) {
                    ids.append(ids.length() == 0 ? "" : ",").append(file.getFileId());
                }
                submit(other, isSuccess, reason, extInfo, signTime, ids.toString());
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onOutdoorSignResult(0, exception == null ? "" : exception.getErrorMessage(), null);
            }
        }, MixCloudManager.getInstance().getDownloadHost(MixedConfig.isMixed(), "attendance"));
        upload.setFilePaths(paths);
        upload.setBizType("attendance");
        NetworkClient.getInstance().enqueue(upload);
    }

    private void submit(String address, int isSuccess, String failReason, String extInfo, long signTime,
                        String photoIds) {
        JSONObject body = new JSONObject();
        try {
            body.put("featureDetail", address);
            body.put("isSuccess", isSuccess);
            body.put("failReason", failReason);
            body.put("extInfo", extInfo);
            body.put("signTime", signTime);
            body.put("photoIds", photoIds);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendSign("/attendance-mobile/sign/outdoor", body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                PictureSignBean bean = JsonUtils.getGson().fromJson(result.toString(), PictureSignBean.class);
                outdoorSignResult = bean;
                if (bean.isSuccess()) {
                    listener.onOutdoorSignSuccess(bean);
                } else if (bean.getErrorCode() == -2) {
                    listener.onOutdoorSignRejected();
                } else {
                    listener.onOutdoorSignResult(bean.getErrorCode(), bean.getError(), bean);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                String msg = exception == null ? null : exception.getErrorMessage();
                outdoorSignResult = DAttendNetWrapBean.getNetworkErrorResp(msg);
                listener.onOutdoorSignResult(0, TextUtils.isEmpty(msg) ? "" : msg, null);
            }

            @Override
            protected boolean isCanceled() {
                return !ActivityGuard.isAlive(getContext());
            }
        });
    }
}
