package com.galvonex.web.viewclient;

import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsErrorCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.web.core.JsBridge;

/**
 * What the presenter hands the web view client: the bridge, the page's listeners, the app and
 * its packaged page source.
 */
public interface ViewClientDelegate extends JsBridge.JsBridgeRegistrar, JsErrorCallback.Registrar,
        ProgressCallback.ProgressCallbackProvider {

    void setAppId(String appId);

    void setHybridPageInfo(HybridPageInfo hybridPageInfo);

    interface Provider {
        ViewClientDelegate getDelegate();
    }
}
