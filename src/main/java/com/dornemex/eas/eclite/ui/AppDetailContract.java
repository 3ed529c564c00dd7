package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * The app detail screen and its presenter (AppDetailActivity, AppDetailPresenter).
 */
public interface AppDetailContract {

    interface Presenter {
        void start();
    }

    interface View2 {
        /** The app as loaded; null where loading failed. */
        void updatePortal(PortalModel portal);

        /** Whether the company's app is open, with the status lines to show (may be null). */
        void onAppListLoaded(boolean success, String[] statusLines);
    }
}
