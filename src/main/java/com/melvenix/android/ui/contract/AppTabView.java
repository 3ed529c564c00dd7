package com.melvenix.android.ui.contract;

import com.melvenix.android.ui.callback.PortalCallback;
import com.melvenix.android.ui.iview.IAppListView;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * The application tab: it shows the app list and the banner ads. The banner presenter's
 * PortalCallback calls arrive at the tab's own methods.
 */
public interface AppTabView extends IAppListView, PortalCallback {
    void onAppListLoaded(List<PortalModel> data);

    void showError(String id);

    void showTip(String id);

    void onBannersLoaded(List<CommonAd> data);

    @Override
    default void showAds(List<CommonAd> ads) {
        onBannersLoaded(ads);
    }

    @Override
    default void showPortals(List<PortalModel> models) {
        onAppListLoaded(models);
    }

    @Override
    default void showBaseMessage(String message) {
        showTip(message);
    }

    @Override
    default void showBaseError(String message) {
        showError(message);
    }
}
