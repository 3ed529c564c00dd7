/*
 * Contract for the web helper that an activity drives: back-press handling and teardown, plus
 * activity results and the registrars for the bridge, progress and title listeners;
 * DelegateProvider builds one.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.galvonex.web.core.JsBridge;
import com.galvonex.web.view.TitleListener;
import com.galvonex.web.view.WebProgressListener;

public interface WebDelegate extends ActivityResultListener, JsBridge.JsBridgeRegistrar, WebProgressListener.WebProgressRegistrar, TitleListener.WebTitleRegistrar {

    /** 处理返回事件 */
    boolean handleBackPress();

    void onDestroy();

    interface DelegateProvider {
        WebDelegate create();
    }
}
