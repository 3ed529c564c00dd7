/*
 * Decides whether an app id runs as a hybrid page: true only when its PortalModel has hybrid
 * enabled and hybrid info present. The model is read from the local store or, failing that, from a
 * GetAppInfoRequest whose reply is saved to the store.
 */
package com.galvonex.web.ui;

import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

class HybridChecker {

    interface HybridCallback {
        void onResult(boolean isHybrid);
    }

    /**
     * A network error reports false; on success the model is stored before the callback runs.
     */
    private void requestHybridInfo(String appId, final HybridCallback callback) {
        NetworkClient.getInstance().sendRequest(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onError(NetworkException e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            protected void onSuccess(PortalModel res) {
                new PortalModelDao().updateModel(res);
                if (callback != null) {
                    callback.onResult(res.isEnableHybrid && res.hybridInfo != null);
                }
            }
        }));
    }

    // 已有缓存时直接回调结果，仍请求接口以刷新缓存
    void checkHybrid(String appId, HybridCallback callback) {
        // This one fixed id is always answered true, with no store lookup or request.
        if (TextUtils.equals(appId, "101091520")) {
            callback.onResult(true);
            return;
        }
        PortalModelDao dao = new PortalModelDao();
        PortalModel model = dao.findModel(appId);
        if (model != null) {
            callback.onResult(model.isEnableHybrid && model.hybridInfo != null);
            // Nulling the callback stops the refresh request from answering a second time.
            callback = null;
        }
        requestHybridInfo(appId, callback);
    }
}
