/*
 * Contract the IM client implements: set up with a Context and a MarsConnector, apply or clear a
 * ClientConfig, register connection and event listeners, and expose the message, session, file and
 * cache services. It also covers cancelling all work and switching the sync and debug modes.
 */
package com.galvonex.imsdk.core;

import android.content.Context;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.api.CacheApi;
import com.galvonex.imsdk.api.ChatService;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.mars.service.MarsConnector;
import com.galvonex.imsdk.service.ImService2;

public interface YunIMApi {

    void init2(Context context, MarsConnector marsService);

    void setService(ImService2 imService2);

    void setConfig(ClientConfig clientConfig);

    void clearConfig(ClientConfig clientConfig);

    void addListener(ConnectionListener connectionListener);

    ChatService getMsgApi();

    GroupService getSessionApi();

    FileApi getFileApi();

    CacheApi getCacheApi();

    void addCallback(ImEventListener listener);

    void cancelAll();

    public void setSyncEnabled(boolean isEnable);

    void setDebugMode(boolean flag);
}
