/*
 * Loads app details, app info and customer app status over the network, then passes the results to
 * a view or opens a matching screen. openAppDetail submits a request through ApiClient whose
 * callback fetches service info for the app and scene in run. When the service is enabled, run
 * resolves the public account's person detail from PersonCache or the network. onResult then
 * either hands the detail and response to a DetailCallback or navigates. loadAppInfo and
 * loadCustAppStatus report through the View2 given to setView, so setView must be called before
 * their callbacks arrive.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.message.GetPersonDetailRequest;
import com.dornemex.eas.eclite.message.GetPersonDetailResponse;
import com.dornemex.eas.eclite.message.openserver.ServiceInfoRequest;
import com.dornemex.eas.eclite.message.openserver.ServiceInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.appcenter.requests.GetCustAppStatusRequest;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebLauncher;

public class AppDetailPresenter implements AppDetailContract.Presenter {
    private AppDetailContract.View2 view;
    /**
     * Holds the value that ApiClient.request returned for the most recent openApp call.
     */
    private int lastResult;

    /**
     * Returns whatever ApiClient.request returns; loadDetail ignores its id argument and uses the
     * captured appId and scene.
     */
    public static int openAppDetail(final Activity activity, final String appId, final String scene, final DetailCallback callback) {
        return ApiClient.request(appId, new ApiClient.RequestCallback() {
            // These fields are shared between run and onResult: loadDetail fills them and
            // openDetail reads them, so openDetail only sees results once loadDetail has run.
            ServiceInfoResponse response = new ServiceInfoResponse();
            PersonDetail detail = null;
            String eventData;

            @Override
            public void run(Object o) throws AbsException {
                loadDetail((String) o);
            }

            @Override
            public void onResult(Object o) {
                openDetail((String) o);
            }

            @Override
            public void onFailure(Object o, AbsException e) {
                logError((String) o, e);
            }

            public void loadDetail(String id) throws AbsException {
                ServiceInfoRequest req = new ServiceInfoRequest();
                req.appId = appId;
                req.type = scene;
                NetClient.send(req, response);
                // Only a fUseService value of 1 leads to a person lookup; any other value leaves
                // detail null.
                if (response.fUseService == 1) {
                    String fSerPubID = response.fSerPubID;
                    eventData = response.eventData;
                    // The public account id and eventData must both be non-empty; eventData is
                    // later passed on as the source for the person screen.
                    if (!StringUtils.isEmpty(fSerPubID) && !StringUtils.isEmpty(eventData)) {
                        PersonDetail pd = PersonCache.instance().findPerson(fSerPubID);
                        // On a cache miss the detail is fetched; a response that is not ok leaves
                        // pd null, and so detail ends up null.
                        if (pd == null) {
                            GetPersonDetailRequest pdReq = new GetPersonDetailRequest(fSerPubID);
                            GetPersonDetailResponse pdRes = new GetPersonDetailResponse();
                            NetClient.send(pdReq, pdRes);
                            if (pdRes.isOk()) {
                                pd = pdRes.getPersonDetail();
                            }
                        }
                        // A person found in the cache is cached again as well.
                        if (pd != null) {
                            PersonCache.instance().cachePerson(pd);
                        }
                        detail = pd;
                    }
                }
            }

            public void logError(String id, AbsException e) {
                Logger.info("AppDetailPresenter", e.getMsg());
            }

            public void openDetail(String id) {
                // A non-null callback replaces all navigation and subscription and receives
                // detail, which may be null, together with the raw service response.
                if (callback != null) {
                    callback.onDetailLoaded(detail, response);
                } else if (detail == null) {
                    WebLauncher.openMyServices(activity);
                } else {
                    // Unsubscribed public accounts are subscribed before any screen is opened.
                    if (!detail.isPubAccSubscribed()) {
                        AppCacheUtil.subscribePubAcc(activity, detail);
                    }
                    // A manager value of 1 opens the company screen by name and id; any other
                    // value opens person info with eventData as its source.
                    if (detail.manager == 1) {
                        ActivityNavigator.openCompanyByName(activity, detail.name, detail.id);
                    } else {
                        ActivityNavigator.openPersonInfoWithSource(activity, detail, eventData);
                    }
                }
            }
        });
    }

    public void setView(AppDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * A null or empty appId returns without sending a request or touching the view.
     */
    public void loadAppInfo(Activity activity, final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        NetworkClient.getInstance().send(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {

            @Override
            protected void onError(NetworkException e) {
                // On error the view receives null and nothing is cached.
                updateView(null);
            }

            @Override
            protected void onSuccess(PortalModel portalModel) {
                onModelLoaded(portalModel);
            }

            protected void onModelLoaded(PortalModel result) {
                updateView(result);
            }

            // view is used without a null check, so setView must have been called; the view is
            // updated before the model is stored.
            private void updateView(PortalModel result) {
                view.updatePortal(result);
                if (result != null) {
                    PortalModelDao dao = new PortalModelDao("");
                    dao.updateModel(result);
                }
            }
        }));
    }

    public void loadCustAppStatus(Activity activity, String appId) {
        // Unlike loadAppInfo, appId is not checked before it is sent.
        NetworkClient.getInstance().send(new GetCustAppStatusRequest(appId, new Response.ResponseCallback<GetCustAppStatusRequest.CustAppStatusResult>() {
            @Override
            protected void onSuccess(GetCustAppStatusRequest.CustAppStatusResult custAppStatusResult) {
                onStatus(custAppStatusResult);
            }

            protected void onStatus(GetCustAppStatusRequest.CustAppStatusResult result) {
                // Assumes a non-null result; both the open flag and the status array come from it.
                updateView(result.isOpen(), result.getStatusInfo());
            }

            @Override
            protected void onError(NetworkException e) {
                ToastUtil.show(MelvenixApplication.getContext(), e.getErrorMessage());
                // After the toast, a failure is reported as an open app with null status.
                updateView(true, null);
            }

            private void updateView(boolean isOpen, String[] status) {
                view.onAppListLoaded(isOpen, status);
            }
        }));
    }

    public void openApp(Activity activity, String appId) {
        // An empty scene and a null callback mean the result always takes the navigation branch of
        // openDetail.
        lastResult = openAppDetail(activity, appId, "", null);
    }

    public interface DetailCallback {
        void onDetailLoaded(PersonDetail detail, ServiceInfoResponse response);
    }
}
