package com.melvenix.android.ui.iview;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * A screen that shows the user's app list, as the app list presenter reports to it.
 */
public interface IAppListView {
    void onAppListLoaded(List<PortalModel> data);

    void showError(String id);

    void showTip(String id);
}
