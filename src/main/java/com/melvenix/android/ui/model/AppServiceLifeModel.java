/*
 * Fetches one app's details from the server, caches them locally and reports the result to
 * listeners. loadAppDetail enqueues a GetAppInfoRequest. handleAppInfo stores a non-null result in
 * PortalModelDao and then notifies. dispatchUpdate delivers the update only to listeners that
 * implement AppDetailListener.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

public class AppServiceLifeModel extends BaseModel<BaseModel.BaseListener, AppServiceLifeModel.UpdateType> {

    public interface AppDetailListener extends BaseListener {

        void onGetAppDetailSuccess(PortalModel portalModel);

        void onGetAppDetailFail();

    }

    public enum UpdateType {
        GET_APP_DETAIL_SUCCESS,
        GET_APP_DETAIL_FAIL
    }

    @Override
    protected void dispatchUpdate(BaseListener baseListener, UpdateType updateType, Object... objects) {
        switch (updateType) {
            case GET_APP_DETAIL_SUCCESS:
                // The model accepts any BaseListener; listeners that do not implement
                // AppDetailListener are skipped for both update types.
                if (baseListener instanceof AppDetailListener) {
                    ((AppDetailListener) baseListener).onGetAppDetailSuccess((PortalModel) objects[0]);
                }
                break;
            case GET_APP_DETAIL_FAIL:
                if (baseListener instanceof AppDetailListener) {
                    ((AppDetailListener) baseListener).onGetAppDetailFail();
                }
                break;
        }
    }

    /**
     * 获取应用详情
     */
    public void loadAppDetail(String appId) {
        // A null or empty appId returns at once, with no request and no failure update.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        NetworkClient.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                handleAppInfo(portalModel);
            }

            @Override
            protected void onFail(NetworkException ex) {
                notifyUpdate(UpdateType.GET_APP_DETAIL_FAIL);
            }

            protected void handleAppInfo(PortalModel result) {
                // 缓存到本地
                if (result != null) {
                    // Only non-null results are cached, but a null result is still reported as
                    // success, so onGetAppDetailSuccess can receive null.
                    PortalModelDao portalModelDao = new PortalModelDao("");
                    portalModelDao.updateModel(result);
                }
                notifyUpdate(UpdateType.GET_APP_DETAIL_SUCCESS, result);
            }
        }));
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

}
