/*
 * A hybrid page host that takes an app id and url before load.
 */
package com.galvonex.web.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridPageHost;

public interface PageLoader extends HybridPageHost {
    void setAppIdAndUrl(String appId, String urlParam);
    void load();
}
