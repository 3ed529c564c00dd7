package com.melvenix.android.ui.fragment;

import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.AppSearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * Loads the app center's pages (portal/appsXT2.action, by category or by a search key) into the
 * list's AppCacheDao, whose loader shows them; tells the screen the total, the footer state and
 * whether the list is empty.
 */
public class AppCenterPresenter {

    private AppCenterView.Callback view;
    private int showType;
    private int generation;

    public void attachView(AppCenterView.Callback view) {
        this.view = view;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** The page of the category (page 1 replaces what the list held). */
    public void loadPage(AppCategory category, int page, String cacheKey) {
        request(category == null ? null : category.categoryId, null, page, cacheKey);
    }

    /** The apps whose name holds the key; an empty key empties the list. */
    public void search(String key, String cacheKey) {
        if (key == null || key.length() == 0) {
            generation++;
            new AppCacheDao(MelvenixApplication.getContext(), cacheKey).clearCache();
            if (view != null) {
                view.setTotalCount(0);
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
            return;
        }
        request(null, key, 1, cacheKey);
    }

    private void request(String classifyId, String key, final int page, final String cacheKey) {
        final int current = ++generation;
        if (view != null) {
            view.setFooterState(LoadingFooter.State.Loading);
        }
        AppSearchRequest request = new AppSearchRequest();
        request.setMID(Me.get().open_eid);
        request.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
        request.setOpenid(Me.get().openId);
        request.setClassifyId(classifyId);
        request.setKey(key == null ? "" : key);
        NetClient.sendRequest(request, new AppSearchResponse(), new SimpleCallback<AppSearchResponse>() {
            @Override
            public void onResult(AppSearchResponse response) {
                if (view == null || current != generation) {
                    return;
                }
                if (response == null || !response.isOk()) {
                    view.setFooterState(LoadingFooter.State.Idle);
                    return;
                }
                List<PortalModel> apps = response.getApps();
                AppCacheDao dao = new AppCacheDao(MelvenixApplication.getContext(), cacheKey);
                if (page <= 1) {
                    dao.clearCache();
                }
                if (apps != null) {
                    for (PortalModel app : apps) {
                        dao.save(app);
                    }
                }
                int total = response.getTotal() > 0 ? response.getTotal() : (apps == null ? 0 : apps.size());
                view.setTotalCount(total);
                view.setFooterState(response.isEnd() ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                view.setNoDataVisibility(page <= 1 && (apps == null || apps.isEmpty()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(AppSearchResponse response) {
                if (view != null && current == generation) {
                    view.setFooterState(LoadingFooter.State.Idle);
                }
            }
        });
    }

    public void onDestroy() {
        view = null;
    }
}
