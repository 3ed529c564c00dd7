package com.melvenix.android.ui.model.app;

import com.melvenix.android.dao.AdDao;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.util.AdLoader;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.utils.AdHelper;

import java.util.List;

/**
 * The app center's banner ads: reads the stored "application" ads on a worker and hands them to
 * every registered AdCallback; asks the server for new ones at most once per AdHelper's interval.
 */
public class AdModel extends BaseModel<AdModel.AdCallback, AdModel.UpdateType> {

    public interface AdCallback {
        void onAdsLoaded(List<CommonAdList> ads);
    }

    public enum UpdateType {
        ADS_LOADED
    }

    static final String LOCATION = "application";

    public void loadAds() {
        ApiClient.startTask(null, new ApiClient.RequestCallback<String>() {
            List<CommonAdList> ads;

            @Override
            public void run(String s) throws AbsException {
                ads = AdDao.getInstance().queryByLocation(LOCATION);
            }

            @Override
            public void onSuccess(String s) {
                notifyUpdate(UpdateType.ADS_LOADED, ads);
            }

            @Override
            public void onFail(String s, AbsException e) {
                notifyUpdate(UpdateType.ADS_LOADED, (Object) null);
            }
        });
        if (AdHelper.shouldRequestAds()) {
            AdLoader.requestAds(LOCATION);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void dispatchUpdate(AdCallback listener, UpdateType type, Object... values) {
        if (type == UpdateType.ADS_LOADED) {
            listener.onAdsLoaded((List<CommonAdList>) values[0]);
        }
    }
}
