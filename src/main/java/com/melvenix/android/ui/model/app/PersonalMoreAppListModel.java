package com.melvenix.android.ui.model.app;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.AppAcquireRequest;
import com.dornemex.emp.net.message.mcloud.AppAcquireResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that the user may still add, by app type (category index; 0 = every type), from
 * portal/appAcquire.action; and the state of one app for its detail page.
 */
public class PersonalMoreAppListModel extends BaseModel<Object, PersonalMoreAppListModel.UpdateType> {

    /** What every screen of the model hears. */
    public interface AppListMessageListener {
        default void onDataError() {
        }

        default void onDataEmpty() {
        }

        /** requestAppStatus answered; the names are those who approve the app, where known. */
        default void onAppListLoaded(boolean success, String[] approvalUserNames) {
        }

        /** The app's admins were told of the access request (the state was asked again after the share). */
        default void markNotified() {
        }

        default void onNoticeDismissed() {
        }

        default void onResult(Object result) {
        }
    }

    /** The editable list of one category. */
    public interface PersonalMoreAppListener {
        void onAppDataUpdated(int categoryIndex, List<PortalModel> apps);

        void onAppDataRefreshed(int categoryIndex, List<PortalModel> apps);

        void onAppDeleteRequested(int pos);

        void onAppRequestFailed(int categoryIndex);
    }

    /** The list of one category, read only. */
    public interface AppCategoryListener {
        void onCategoryDataLoaded(int categoryIndex, List<PortalModel> apps);

        void onCategoryRequestFailed(int categoryIndex);
    }

    public enum UpdateType {
        LOADED, REFRESHED, EMPTY, FAILED, STATUS
    }

    private final List<PortalModel> apps = new ArrayList<>();
    private int categoryIndex;

    /** The addable apps of the category (the app type; 0 = all). */
    public void loadAppList(final int categoryIndex) {
        this.categoryIndex = categoryIndex;
        AppAcquireRequest request = new AppAcquireRequest();
        request.setAppType(categoryIndex);
        request.setMID(Me.get().open_eid);
        request.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
        request.setOpenid(Me.get().openId);
        AppAcquireResponse response = new AppAcquireResponse();
        response.setApp_type(categoryIndex);
        NetClient.sendRequest(request, response, new SimpleCallback<AppAcquireResponse>() {
            @Override
            public void onResult(AppAcquireResponse result) {
                if (result == null || !result.isOk()) {
                    notifyUpdate(UpdateType.FAILED, categoryIndex);
                    return;
                }
                List<PortalModel> list = result.getApps() == null ? new ArrayList<PortalModel>() : result.getApps();
                synchronized (apps) {
                    apps.clear();
                    apps.addAll(list);
                }
                notifyUpdate(list.isEmpty() ? UpdateType.EMPTY : UpdateType.LOADED, categoryIndex, new ArrayList<>(list));
            }

            @Override
            public void onError(AppAcquireResponse result) {
                notifyUpdate(UpdateType.FAILED, categoryIndex);
            }
        });
    }

    /** Takes the app at pos out of the shown list. */
    public void deleteApp(int pos) {
        List<PortalModel> list;
        synchronized (apps) {
            if (pos < 0 || pos >= apps.size()) {
                return;
            }
            apps.remove(pos);
            list = new ArrayList<>(apps);
        }
        notifyUpdate(UpdateType.REFRESHED, categoryIndex, list);
    }

    /** Asks the app again (after its access was asked for): onAppListLoaded. */
    public void requestAppStatus(String appId) {
        NetworkClient.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                notifyUpdate(UpdateType.STATUS, true);
            }

            @Override
            protected void onFail(NetworkException ex) {
                notifyUpdate(UpdateType.STATUS, false);
            }
        }));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void dispatchUpdate(Object listener, UpdateType type, Object... values) {
        if (type == UpdateType.STATUS) {
            if (listener instanceof AppListMessageListener) {
                if ((Boolean) values[0]) {
                    ((AppListMessageListener) listener).markNotified();
                }
                ((AppListMessageListener) listener).onAppListLoaded((Boolean) values[0], null);
            }
            return;
        }
        int index = (Integer) values[0];
        if (listener instanceof AppListMessageListener) {
            if (type == UpdateType.FAILED) {
                ((AppListMessageListener) listener).onDataError();
            } else if (type == UpdateType.EMPTY) {
                ((AppListMessageListener) listener).onDataEmpty();
            }
        }
        if (listener instanceof PersonalMoreAppListener) {
            PersonalMoreAppListener l = (PersonalMoreAppListener) listener;
            if (type == UpdateType.FAILED) {
                l.onAppRequestFailed(index);
            } else if (type == UpdateType.REFRESHED) {
                l.onAppDataRefreshed(index, (List<PortalModel>) values[1]);
            } else {
                l.onAppDataUpdated(index, (List<PortalModel>) values[1]);
            }
        }
        if (listener instanceof AppCategoryListener) {
            AppCategoryListener l = (AppCategoryListener) listener;
            if (type == UpdateType.FAILED) {
                l.onCategoryRequestFailed(index);
            } else {
                l.onCategoryDataLoaded(index, (List<PortalModel>) values[1]);
            }
        }
    }
}
