package com.galvonex.checkin.homepage.model;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.request.DAttendJsonRequest;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the user's check-in group (sign points, Wi-Fi, what a sign needs), fetched from
 * the server and kept in the store for the pages opened offline; until one is known every rule
 * reads as off and every list as empty.
 */
public class SignConfigModel {

    /** State of a loaded config: from the server, or the kept one. */
    public static final int STATE_SERVER = 1;
    public static final int STATE_CACHED = 0;

    public interface Callback {
        void onSignConfigLoaded(int newCheckinSignState, DASignConfigNetBean netWrapBean);

        /** An outdoor (picture) sign's result came. */
        void onPictureSignSuccess(int type, String msg, PictureSignBean bean);

        /** An outdoor (picture) sign was recorded by the server. */
        void submitPictureSign(PictureSignBean bean);

        void onSignUiRefresh();
    }

    private final DailyAttendPersistenceModel persistenceModel;
    private final Callback callback;
    private DASignConfigNetBean.SignConfig config;

    SignConfigModel(DailyAttendPersistenceModel persistenceModel, Callback callback) {
        this.persistenceModel = persistenceModel;
        this.callback = callback;
    }

    /** Loads the config of the person in the company: from the server when online, else the kept one. */
    void initConfig(String entId, String personId) {
        final String key = entId + "_" + personId;
        DASignConfigNetBean cached = parse(persistenceModel.getSignConfig(key));
        if (cached != null) {
            config = cached.getSignConfig();
        }
        if (!NetworkUtil.isConnected()) {
            callback.onSignConfigLoaded(STATE_CACHED, cached);
            return;
        }
        final DASignConfigNetBean fallback = cached;
        NetworkClient.getInstance().enqueue(new DAttendJsonRequest("/attendance-mobile/sign/config", new JSONObject(),
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        DASignConfigNetBean bean = parse(result.toString());
                        if (bean != null && bean.isSuccess() && bean.getSignConfig() != null) {
                            config = bean.getSignConfig();
                            persistenceModel.saveSignConfig(key, result.toString());
                            callback.onSignConfigLoaded(STATE_SERVER, bean);
                        } else {
                            callback.onSignConfigLoaded(STATE_CACHED, fallback);
                        }
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        Logger.d("SignConfigModel", "sign config failed: " + e.getErrorMessage());
                        callback.onSignConfigLoaded(STATE_CACHED, fallback);
                    }
                }));
    }

    private static DASignConfigNetBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.getGson().fromJson(json, DASignConfigNetBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getConfigId() {
        return config == null ? null : config.getConfigId();
    }

    public boolean isComposite() {
        return config != null && config.isComposite();
    }

    public boolean isSingleSignMode() {
        return config != null && config.isSingleSignMode();
    }

    public boolean isAllowAnywhere() {
        return config != null && config.isAllowAnywhere();
    }

    public boolean isDisableGpsSign() {
        return config != null && config.isDisableGpsSign();
    }

    public boolean isCrmVip() {
        return config != null && config.isCrmVip();
    }

    public boolean isOpenExtraPicture() {
        return config != null && config.isOpenExtraPicture();
    }

    public boolean isInfoRequired() {
        return config != null && config.isInfoRequired();
    }

    public int getPhotoLimit() {
        return config == null ? 0 : config.getPhotoLimit();
    }

    public boolean isNeedPhotoInner() {
        return config != null && config.isNeedPhotoInner();
    }

    public boolean isNeedFaceRecognitionInner() {
        return config != null && config.isNeedFaceRecognitionInner();
    }

    public List<DWifiAttendSetsBean> getWifiAttendSets() {
        return config == null || config.getWifiAttendSets() == null ? new ArrayList<>() : config.getWifiAttendSets();
    }

    public List<DGpsAttendSetsBean> getGpsAttendSets() {
        return config == null || config.getGpsAttendSets() == null ? new ArrayList<>() : config.getGpsAttendSets();
    }

    public List<DAttAidPosition> getAidPositions() {
        return config == null || config.getAidPositions() == null ? new ArrayList<>() : config.getAidPositions();
    }

    /** Whether the place (its name or POI id) is one of the group's inner places. */
    public boolean isInnerPoiMatch(String place) {
        if (TextUtils.isEmpty(place) || config == null) {
            return false;
        }
        if (config.getInnerPois() != null && config.getInnerPois().contains(place)) {
            return true;
        }
        for (DAttAidPosition aid : getAidPositions()) {
            if (TextUtils.equals(place, aid.getPoiId()) || TextUtils.equals(place, aid.getName())) {
                return true;
            }
        }
        return false;
    }
}
