/*
 * Implements the client by forwarding settings, listeners and control calls to the
 * ImService.instance singleton, and by lazily creating the Remote* API objects. Each forwarding
 * method first checks that the singleton exists, so a call made before it exists is dropped
 * without error rather than queued. Each API getter builds its object on first use and returns
 * that same instance afterwards.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.ImEventListener;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.api.ChatService;
import com.galvonex.imsdk.api.CacheApi;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.api.remote.RemoteCacheService;
import com.galvonex.imsdk.api.remote.RemoteChatService;
import com.galvonex.imsdk.api.remote.RemoteGroupService;
import com.galvonex.imsdk.api.remote.RemoteSyncService;
import com.galvonex.imsdk.core.ClientConfig;
import com.galvonex.imsdk.core.ImClient;
import com.galvonex.imsdk.mars.service.MarsConnector;
import com.galvonex.imsdk.service.ImService;
import com.galvonex.imsdk.service.ImService2;

public class ServiceImCore extends ImClient {

    @Override
    public void init2(Context context, MarsConnector marsConnector) {
    }

    @Override
    public void setConfig(@NonNull ClientConfig clientConfig) {
        if (ImService.instance != null) {
            // Auth values reach the service only when it exists, but appKey below is updated
            // either way.
            ImService.instance.setAuthInfo(clientConfig.getOpenToken(), clientConfig.getSessionId(),
                    clientConfig.getUserAgent(), true);
        }
        // appKey is the host string with one slash appended, and is set even when no service
        // exists.
        appKey = clientConfig.getHost() + "/";
    }

    @Override
    public void setService(ImService2 imService2) {
        if (ImService.instance != null) {
            ImService.instance.setService(imService2);
        }
    }

    @Override
    public void clearConfig(ClientConfig clientConfig) {
    }

    @Override
    public void addListener(ConnectionListener listener) {
        // Only one connection listener is kept: a new one replaces the stored listener unless
        // isSameListener reports a match.
        if (ImService.instance != null && !ImService.instance.isSameListener(listener)) {
            ImService.instance.connectionListener = listener;
        }
    }

    @Override
    public ChatService getMsgApi() {
        // Created once and cached in the inherited field, so callers share one RemoteChatService.
        if(msgApi == null) {
            msgApi = new RemoteChatService(this);
        }
        return msgApi;
    }

    @Override
    public GroupService getSessionApi() {
        if(sessionApi == null) {
            sessionApi = new RemoteGroupService(this);
        }
        return sessionApi;
    }

    @Override
    public FileApi getFileApi() {
        if(fileApi == null) {
            fileApi = new RemoteSyncService(this);
        }
        return fileApi;
    }

    @Override
    public CacheApi getCacheApi() {
        if(cacheApi == null) {
            // Unlike the other API objects, this one is built without a reference to the client.
            cacheApi = new RemoteCacheService();
        }
        return cacheApi;
    }

    @Override
    public void addCallback(ImEventListener eventListener) {
        // Callbacks accumulate in a list, and containsCallback keeps the same listener from being
        // added twice.
        if (ImService.instance != null && !ImService.instance.containsCallback(eventListener)) {
            ImService.instance.callbacks.add(eventListener);
        }
    }

    @Override
    public void cancelAll() {
        if( ImService.instance != null ) {
            ImService.instance.cancelAll();
        }
    }

    @Override
    public void setSyncEnabled(boolean isEnabled) {
        if( ImService.instance != null ) {
            ImService.instance.setSyncEnabled(isEnabled);
        }
    }

    @Override
    public void setForeground(boolean isForeground) {
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        if( ImService.instance != null ) {
            ImService.instance.setDebugMode(isDebug);
        }
        isLoggedIn = isDebug;
    }

}
