/*
 * Base callback for start requests. On success it stamps the model with the local request time and
 * initialises the live room controller with the SDK app id sent by the server. Subclasses can make
 * two error codes silent by overriding the allowRetry hooks. All other codes follow the parent's
 * rule.
 */
package com.galvonex.meeting.av.request;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * 请求start
 *
 * @param <T> 请求model类型
 */
public class AVStartRequest<T extends AbsStartCtoModel> extends MeetingResponseCallback {

    public static void initSdk(AbsStartCtoModel.ProviderSDKAttrsBean attrsBean) {
        //动态写入sdk appid
        if (attrsBean != null) {
            // Without provider attrs, the controller is initialised with no app id and falls back
            // to its context-only init.
            LiveRoomController.getInstance().init(DeviceUtils.getContext(), attrsBean.getSdkAppId());
        } else {
            LiveRoomController.getInstance().init(DeviceUtils.getContext());
        }
    }

    /**
     * 初始化sdk
     */
    protected void handleModelSuccess(T model) {
        // The parent's success handling runs first, so it sees the model before setRequestTime and
        // before the SDK is initialised.
        super.onSuccess(model);
        model.setRequestTime(System.currentTimeMillis());
        initSdk(model.getProviderSDKAttrs());
    }

    @Override
    public boolean isSilent(NetworkException e) {
        //40402、40900 由子类决定是否静默处理
        if (e.getErrorCode() == 40402) {
            // A hook that returns true makes its code silent whatever the parent decides. For
            // example, if allowRetryOn40402 returns true, code 40402 is always silent.
            return allowRetryOn40402() || super.isSilent(e);
        } else if (e.getErrorCode() == 40900) {
            return allowRetryOn40900() || super.isSilent(e);
        }
        return super.isSilent(e);
    }

    public boolean allowRetryOn40402() {
        return false;
    }

    public boolean allowRetryOn40900() {
        return false;
    }

    @Override
    protected void onSuccess(Object model) {
        // The incoming Object is treated as T, so the response must parse into the start model
        // type this callback is typed with.
        handleModelSuccess((T) model);
    }

}
