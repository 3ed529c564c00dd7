/*
 * Loads, removes and reorders the apps on the app center screen and reports each outcome to
 * registered AppCenterListener objects. Each public method sends one request, either through
 * HttpRemoter with a SimpleCallback or through NetworkClient with a ResponseCallback. Its callback
 * then calls notifyUpdate with a success or error UpdateType. dispatchUpdate turns each UpdateType
 * into the matching listener call, casting the first argument to the type that listener method
 * takes. Before the enterprise app list is reported, it passes through a second step that checks
 * each app against the local PortalModelDao.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CommonResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.RemoveAppRequest;
import com.dornemex.emp.net.message.mcloud.SortAppsRequest;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class AppCenterModelOld extends BaseModel<AppCenterModelOld.AppCenterListener, AppCenterModelOld.UpdateType> {
    /**
     * Each operation has a success and an error callback; error callbacks receive a message
     * string, which for removal is always empty.
     */
    public interface AppCenterListener {
        void onLoadAllAppsSuccess(List<PortalModel> allApps);
        void onSortAppsSuccess(List<PortalModel> newOrder);
        void onLoadRecommendAppsSuccess(List<PortalModel> list);

        void onRemoveAppSuccess(PortalModel appModel);
        void onSortAppsError(String errorMsg);
        void onLoadRecommendAppsError(String errorMsg);
        void onLoadAllAppsError(String errorMsg);
        void onRemoveAppError(String errorMsg);
    }

    /**
     * Each constant pairs with exactly one AppCenterListener method in dispatchUpdate; a new
     * constant needs a matching case there, or its updates reach no listener.
     */
    public enum UpdateType {
        TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS,
        TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR,
        TYPE_REMOVE_APP_SUCCESS,
        TYPE_REMOVE_APP_ERROR,
        TYPE_SORT_APPS_SUCCESS,
        TYPE_SORT_APPS_ERROR,
        TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS,
        TYPE_LOAD_RECOMMEND_APP_LIST_ERROR
    }

    @Override
    protected void dispatchUpdate(AppCenterListener appCenterListener, UpdateType updateType, Object... objects) {
        // objects[0] is cast without checks, so the argument sent with each type must match: a
        // List<PortalModel> for the three list successes, a PortalModel for removal success, and a
        // String for every error.
        switch (updateType) {
            case TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS:
                appCenterListener.onLoadAllAppsSuccess((List<PortalModel>) objects[0]);
                break;
            case TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR:
                appCenterListener.onLoadAllAppsError((String) objects[0]);
                break;
            case TYPE_REMOVE_APP_SUCCESS:
                appCenterListener.onRemoveAppSuccess((PortalModel) objects[0]);
                break;
            case TYPE_REMOVE_APP_ERROR:
                appCenterListener.onRemoveAppError((String) objects[0]);
                break;
            case TYPE_SORT_APPS_SUCCESS:
                appCenterListener.onSortAppsSuccess((List<PortalModel>) objects[0]);
                break;
            case TYPE_SORT_APPS_ERROR:
                appCenterListener.onSortAppsError((String) objects[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_SUCCESS:
                appCenterListener.onLoadRecommendAppsSuccess((List<PortalModel>) objects[0]);
                break;
            case TYPE_LOAD_RECOMMEND_APP_LIST_ERROR:
                appCenterListener.onLoadRecommendAppsError((String) objects[0]);
                break;
        }
    }

    /**
     * Only appId is sent to the server; model is not part of the request and is handed back to
     * listeners on success, so the caller must keep the two consistent.
     */
    public void removeApp(String appId, final PortalModel model) {
        RemoveAppRequest request = new RemoveAppRequest();
        request.appId = appId;
        HttpRemoter.sendRequest(request, new CommonResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object o) {
                // The callback receives an untyped result, which is cast to BaseResponse so isOk
                // can decide between success and error.
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse resultModel) {
                if (resultModel.isOk()) {
                    notifyUpdate(UpdateType.TYPE_REMOVE_APP_SUCCESS, model);
                } else {
                    // Failures carry an empty string rather than the server's error text, so
                    // onRemoveAppError gets no message to show.
                    notifyUpdate(UpdateType.TYPE_REMOVE_APP_ERROR, "");
                }
            }
        });
    }

    /**
     * Fetches the full enterprise app list and marks each app that already exists locally before
     * reporting it. The network callback hands the list to ApiClient.execute, whose run step does
     * the local lookups and whose onSuccess or onFail step sends the update.
     */
    public void loadAllEnterpriseApps() {
        NetworkClient.getInstance().enqueue(new CustAllAppListRequest(
                new Response.ResponseCallback<List<PortalModel>>() {
                    @Override
                    protected void onSuccess(final List<PortalModel> apps) {
                        ApiClient.execute(null, new ApiClient.RequestCallback<Object>() {

                            // Built with an empty string argument and reused for every lookup in
                            // run.
                            PortalModelDao dao = new PortalModelDao("");

                            @Override
                            public void run(Object ret) throws AbsException {
                                // A null or empty list needs no marking; null is turned into an
                                // error in onSuccess, while an empty list is still reported as
                                // success.
                                if (apps == null || apps.isEmpty()) {
                                    return;
                                }
                                for (PortalModel app : apps) {
                                    // Lookup by app id. For example, if the server returns apps A
                                    // and B and only A is stored locally, only A gets the new
                                    // reqStatus, and B keeps the value the server sent.
                                    Object localModel = dao.findModel(app.getAppId());
                                    if (localModel != null) {
                                        app.reqStatus = 2; // 设置为已添加
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Object ret) {
                                // A null list from the server becomes a load error carrying the
                                // app_center_3 string resource. Any non-null list, including an
                                // empty one, is reported with its marks applied.
                                if (apps != null) {
                                    notifyUpdate(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_SUCCESS, apps);
                                } else {
                                    notifyUpdate(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, DeviceUtils.getStringById(R.string.app_center_3));
                                }
                            }

                            @Override
                            public void onFail(Object ret, AbsException e) {
                                // An AbsException from the local lookup step is reported as a load
                                // error with the exception's message.
                                notifyUpdate(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR, e.getMsg());
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                        // Network failures report the NetworkException's error message through the
                        // same error type as local failures.
                        notifyUpdate(UpdateType.TYPE_LOAD_ALL_ENTERPRISE_APP_ERROR,
                                ex.getErrorMessage());
                    }
                }
        ));
    }

    /**
     * Sends the new display order as app ids and, on success, reports the same list object back as
     * the new order. apps must be non-null. The ids keep list order, so [A, B, C] becomes the
     * array {"A", "B", "C"}, and an empty list sends an empty array.
     */
    public void sortApps(final List<PortalModel> apps) {
        String[] appIds = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            appIds[i] = apps.get(i).getAppId();
        }
        SortAppsRequest request = new SortAppsRequest();
        request.appIds = appIds;
        HttpRemoter.sendRequest(request, new CommonResponse(), new SimpleCallback() {
            public void handleResponse(BaseResponse response) {
                if (response.isOk()) {
                    notifyUpdate(UpdateType.TYPE_SORT_APPS_SUCCESS, apps);
                } else {
                    // Unlike removal, sort errors carry the server's error text.
                    notifyUpdate(UpdateType.TYPE_SORT_APPS_ERROR, response.getError());
                }
            }

            @Override
            public void onResult(Object result) {
                handleResponse((BaseResponse) result);
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
