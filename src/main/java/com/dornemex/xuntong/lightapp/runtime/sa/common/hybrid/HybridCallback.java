package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;

/**
 * Told by a page source (zip, network, mini app) when its pages are ready, when only a url to load
 * is known, or when it failed.
 */
public interface HybridCallback {
    void onAvailable(HybridPageInfo pageInfo);

    void onUrlAvailable(String url, HybridPageInfo pageInfo);

    void onFailure(int code, String message, HybridPageInfo pageInfo);
}
