/*
 * Loads the banner ads stored for the "application" location and hands the filtered list to a
 * PortalCallback view. loadAds runs one background task through ApiClient: run reads the ads from
 * AdDao and drops invalid or dismissed ones, then onSuccess or onFail passes the list, or null, to
 * the view. The bRunning flag stops loads from overlapping. refreshAds shows the stored ads and
 * may also ask AdLoader for new ones, and onADLoaded reloads when a CommonAd for this location is
 * posted on the bus. onCreate registers on the bus, onDestroy and onDestroyView cancel the task
 * and unregister, and setView must be called before a load finishes because both callbacks call
 * the view directly.
 */
package com.melvenix.android.ui.viewmodel;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.AdDao;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.callback.PortalCallback;
import com.melvenix.android.util.AdLoader;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.utils.AdHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppBannerViewModel implements LifecyclePresenter {
    private PortalCallback view;

    private int mLoadingTaskId;

    /**
     * Volatile because run writes it on the worker thread and loadAds reads it on the caller's
     * thread; it is true from the moment a load starts until onFail or onSuccess clears it.
     */
    private volatile boolean bRunning = false;

    /**
     * Keys of ads dismissed through this instance, checked alongside the keys stored in AdPrefs;
     * the set drops duplicates, and addCloseKey never adds null.
     */
    private Set<String> mCloseKeyArray = new LinkedHashSet<String>();

    private void loadAds() {

        // A second call while a load is pending returns at once, so its result comes only from the
        // load already running.
        if (bRunning) {
            return;
        }
        bRunning = true;

        mLoadingTaskId = ApiClient.startTask(null, new ApiClient.RequestCallback<String>() {
            // Fields of the callback, which is created again on every loadAds call, so ads from
            // earlier loads never build up in listsAds; run fills them and onSuccess reads them.
            List<CommonAdList> list;
            List<CommonAd> listsAds = new ArrayList<>();

            @Override
            public void onFail(String s, AbsException e) {
                bRunning = false;
                // A failure reaches the view the same way as an empty result: as null.
                view.showAds(null);
            }

            @Override
            public void run(String s) throws AbsException {
                bRunning = true;
                // A null or empty query result leaves listsAds empty, and onSuccess then shows
                // null.
                list = AdDao.getInstance().queryByLocation("application");
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        CommonAdList commonAdList = list.get(i);
                        if (commonAdList != null && commonAdList.ads != null && !commonAdList.ads.isEmpty()) {
                            for (CommonAd ad : commonAdList.ads) {
                                // An ad with key "k1" is kept only if AdHelper accepts it, AdPrefs
                                // has no closed record for "k1" and addCloseKey was never called
                                // with "k1"; an ad with a null key skips the AdPrefs check, and
                                // the set never contains null.
                                if (AdHelper.isValid(ad)
                                        && (ad.key == null || !AdPrefs.isAdClosed(ad.key))
                                        && !mCloseKeyArray.contains(ad.key)) {
                                    listsAds.add(ad);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {
                // An empty list is turned into null, so the view has a single value that means no
                // ads.
                if (listsAds != null && !listsAds.isEmpty()) {
                    view.showAds(listsAds);
                } else {
                    view.showAds(null);
                }
                // Cleared only after the view has the result, so a load started from inside
                // showAds returns at once.
                bRunning = false;

            }
        });
    }

    public void setView(PortalCallback view) {
        this.view = view;
    }

    @Override
    public void registerBus() {
        EventBusHelper.register(this);
    }

    /**
     * Shows the stored ads right away; when AdHelper allows a request, AdLoader is asked for fresh
     * ones, and onADLoaded reloads when a matching CommonAd is posted.
     */
    public void refreshAds() {
        loadAds();
        if (AdHelper.shouldRequestAds()) {
            AdLoader.requestAds("application");
        }
    }

    @Override
    public void onViewHidden() {
    }

    @Override
    public void onViewReady() {
    }

    public PortalCallback getView() {
        return view;
    }

    public int getLoadingTaskId() {
        return mLoadingTaskId;
    }

    public Set<String> getCloseKeyArray() {
        return mCloseKeyArray;
    }

    /**
     * equals calls other.canEqual(this), so a subclass that overrides canEqual is never equal to a
     * plain instance, and equality stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AppBannerViewModel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppBannerViewModel)) {
            return false;
        }
        AppBannerViewModel other = (AppBannerViewModel) o;
        if (!other.canEqual(this)) {
            return false;
        }
        PortalCallback thisView = getView();
        PortalCallback otherView = other.getView();
        if (thisView == null ? otherView != null : !thisView.equals(otherView)) {
            return false;
        }
        if (getLoadingTaskId() != other.getLoadingTaskId()) {
            return false;
        }
        if (isRunning() != other.isRunning()) {
            return false;
        }
        Set<String> thisKeys = getCloseKeyArray();
        Set<String> otherKeys = other.getCloseKeyArray();
        if (thisKeys == null ? otherKeys != null : !thisKeys.equals(otherKeys)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        PortalCallback thisView = getView();
        // 59 is the multiplier, 43 stands for a null field and 79 or 97 for the flag; for example,
        // a null view, task id 0, not running and an empty set give 102, then 6018, then 355159,
        // then 20954381.
        result = result * 59 + (thisView == null ? 43 : thisView.hashCode());
        result = result * 59 + getLoadingTaskId();
        result = result * 59 + (isRunning() ? 79 : 97);
        Set<String> keys = getCloseKeyArray();
        result = result * 59 + (keys == null ? 43 : keys.hashCode());
        return result;
    }

    public boolean isRunning() {
        return bRunning;
    }

    /**
     * Affects only the loads that follow; the ads already shown stay as they are.
     */
    public void addCloseKey(String key) {
        if (key == null) {
            return;
        }
        mCloseKeyArray.add(key);
    }

    @Subscribe
    public void onADLoaded(CommonAd ad) {
        // A null ad, or one for any other location, is ignored; the location is matched without
        // regard to case.
        if (ad != null && "application".equalsIgnoreCase(ad.location)) {
            loadAds();
        }
    }

    @Override
    public void onCreate() {
        EventBusHelper.register(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Cancels the pending load by its stored id and stops bus delivery; onDestroyView does the
        // same.
        ApiClient.getInstance().getExecutor().cancelTask(mLoadingTaskId, true);
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        ApiClient.getInstance().getExecutor().cancelTask(mLoadingTaskId, true);
        EventBusHelper.unregister(this);
    }

    @Override
    public String toString() {
        return "AppAdPresenter(mView=" + getView() + ", mLoadingTaskId=" + getLoadingTaskId() + ", bRunning=" + isRunning()
                + ", mCloseKeyArray=" + getCloseKeyArray() + ")";
    }

}
