package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.contract.AppTabView;
import com.melvenix.android.ui.iview.IAppListView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the application tab: reads the user's apps of the current company from the local
 * store on a worker thread and gives them to the tab (an AppTabView).
 */
public class AppListViewModel implements AppListView, LifecyclePresenter {

    private IAppListView view;
    private final ArrayList<Object> appItems = new ArrayList<>();
    private int taskId = -1;

    @Override
    public void setView(final IAppListView view) {
        this.view = view;
    }

    /** Loads the app list again; a load still running is cancelled first. */
    public void queryAppList() {
        if (taskId != -1) {
            ApiClient.getInstance().getTaskManager().cancelTask(taskId, true);
        }
        taskId = ApiClient.startTask(null, new ApiClient.RequestCallback<Object>() {
            private List<PortalModel> apps;

            @Override
            public void run(Object param) throws AbsException {
                apps = new PortalModelDao("").getPortalModels();
            }

            @Override
            public void onSuccess(Object param) {
                taskId = -1;
                List<PortalModel> loaded = apps == null ? new ArrayList<PortalModel>() : apps;
                appItems.clear();
                appItems.addAll(loaded);
                if (view instanceof AppTabView) {
                    ((AppTabView) view).onAppListLoaded(loaded);
                }
            }

            @Override
            public void onFail(Object param, AbsException e) {
                taskId = -1;
                if (view instanceof AppTabView) {
                    ((AppTabView) view).showError(e == null ? null : e.getMessage());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        queryAppList();
    }

    @Override
    public ArrayList<Object> getAppItems() {
        return appItems;
    }

    /** The application tab has no chat to pick: a group selection changes nothing here. */
    @Override
    public void selectGroup(final Group group, final int startTime) {
    }

    /** A screen that changed the apps (added, removed, sorted) returns here: the list is read again. */
    @Override
    public void onIntentResult(final Intent intentData) {
        queryAppList();
    }

    @Override
    public void onDestroy() {
        if (taskId != -1) {
            ApiClient.getInstance().getTaskManager().cancelTask(taskId, true);
            taskId = -1;
        }
        view = null;
    }
}
