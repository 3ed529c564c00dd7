package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.CommonAdResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.CommonAdRequest;
import com.melvenix.android.dao.AdDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the banner ad of a place (portal/ad.action), stores it in AdDao under the place and posts
 * it on the event bus, where the place's screen reloads its banners.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void requestAds(final String location) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        CommonAdRequest request = new CommonAdRequest();
        request.key = location;
        NetClient.send(request, new CommonAdResponse(), new SimpleCallback<CommonAdResponse>() {
            @Override
            public void onResult(CommonAdResponse response) {
                if (response == null || !response.isOk()) {
                    return;
                }
                List<CommonAdList> lists = new ArrayList<>();
                CommonAd ad = response.ad;
                if (ad != null) {
                    if (TextUtils.isEmpty(ad.location)) {
                        ad.location = location;
                    }
                    CommonAdList list = new CommonAdList();
                    list.module = location;
                    list.ads.add(ad);
                    lists.add(list);
                }
                AdDao.getInstance().save(location, lists);
                if (ad != null) {
                    EventBusHelper.post(ad);
                }
            }
        });
    }
}
