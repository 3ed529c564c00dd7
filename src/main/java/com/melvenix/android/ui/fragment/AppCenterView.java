package com.melvenix.android.ui.fragment;

import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

/** The app center screen as its presenter sees it. */
public interface AppCenterView {

    /** What the app center screen shows: banners, the list's footer, its count and its empty view. */
    interface Callback {
        void setBannerAds(List<CommonAd> list);

        void setFooterState(LoadingFooter.State state);

        void setTotalCount(int totalCount);

        void setNoDataVisibility(int visibility);

        /** An event of the base screen; its value is the screen's BaseCallback. */
        void onBaseEvent(Object t);
    }
}
