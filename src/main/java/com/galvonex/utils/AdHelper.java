package com.galvonex.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.CommonAd;

/** Which ads can be shown, and when to ask the server for new ones. */
public final class AdHelper {

    /** Ads are asked for at most once in this time. */
    static final long REQUEST_INTERVAL_MS = 10 * 60 * 1000L;
    private static long lastRequest = -1;

    private AdHelper() {
    }

    /** An ad can be shown once it has a key and a picture. */
    public static boolean isValid(CommonAd ad) {
        return ad != null && !TextUtils.isEmpty(ad.key) && !TextUtils.isEmpty(ad.pictureUrl);
    }

    /** True at most once per REQUEST_INTERVAL_MS (and on the first call); a true answer counts as a request. */
    public static synchronized boolean shouldRequestAds() {
        long now = SystemClock.elapsedRealtime();
        if (lastRequest >= 0 && now - lastRequest < REQUEST_INTERVAL_MS) {
            return false;
        }
        lastRequest = now;
        return true;
    }
}
