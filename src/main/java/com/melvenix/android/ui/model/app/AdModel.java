package com.melvenix.android.ui.model.app;

import com.melvenix.android.dao.AdDao;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.BaseModel;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.util.List;

/**
 * The app center's banner ads: read from the local ad store (location "application", which the
 * banner presenter refreshes from the server) on a worker thread and given to each listener.
 */
public class AdModel extends BaseModel<AdModel.AdCallback, AdModel.UpdateType> {

    public interface AdCallback {
        void onAdsLoaded(List<CommonAdList> ads);
    }

    public enum UpdateType {
        ADS_LOADED
    }

    public void loadAds() {
        ApiClient.startTask(null, new ApiClient.RequestCallback<Object>() {
            private List<CommonAdList> ads;

            @Override
            public void run(Object param) throws AbsException {
                ads = AdDao.getInstance().queryByLocation("application");
            }

            @Override
            public void onSuccess(Object param) {
                notifyUpdate(UpdateType.ADS_LOADED, ads);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void dispatchUpdate(AdCallback listener, UpdateType type, Object... values) {
        if (type == UpdateType.ADS_LOADED) {
            listener.onAdsLoaded((List<CommonAdList>) values[0]);
        }
    }
}
