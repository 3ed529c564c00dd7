/*
 * Process-wide singleton that serves a corrected server clock and identity values for networking
 * code. setServerTime stores a server timestamp as an offset from the monotonic elapsed-realtime
 * clock, and getServerTime adds that offset back. A local override can be set for the open token
 * and the user agent. When no override is set, those two values come from the runtime service, as
 * do the key, secret, eid, user id and debug flag. If no service was found, the getters return an
 * empty string, null or false.
 */
package com.galvonex.networksdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;

/**
 * 网络模块写的一些时间相关的辅助方法和变量，使用单例模式
 */
public class NetworkTime {

    private static volatile NetworkTime instance = null;

    /**
     * Difference between server time and elapsedRealtime, where zero means not set. Example:
     * setServerTime(1_000_000) while elapsedRealtime is 200 stores 999_800, and at elapsedRealtime
     * 500 getServerTime returns 1_000_300.
     */
    private long serverTimeOffset;

    private String extraInfo;
    private String openToken;
    private String userAgent;
    private IRuntimeService runtimeService;

    private NetworkTime() {
        serverTimeOffset = 0;
        // Looked up only here, so a service registered after the first getInstance call is never
        // seen.
        runtimeService = (IRuntimeService) ServiceHub.getInstance().getService("runtime");
    }

    public void init() {
    }

    public static NetworkTime getInstance() {
        if (instance == null) {
            synchronized (NetworkTime.class) {
                if (instance == null) {
                    instance = new NetworkTime();
                }
            }
        }
        return instance;
    }

    public synchronized long getServerTime() {
        // Uses the device wall clock until an offset exists. An offset that works out to exactly
        // zero is treated the same way.
        if (serverTimeOffset == 0) {
            return System.currentTimeMillis();
        } else {
            return serverTimeOffset + SystemClock.elapsedRealtime();
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String consumerKey() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.consumerKey();
    }

    public String consumerSecret() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.consumerSecret();
    }

    public void setServerTime(long realTime) {
        serverTimeOffset = realTime - SystemClock.elapsedRealtime();
    }

    public String getEid() {
        return runtimeService == null ? "" : runtimeService.eid();
    }

    public String getOpenToken() {
        if (!TextUtils.isEmpty(openToken)) {
            return openToken;
        }
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.openToken();
    }

    public String getUserAgent() {
        // A non-empty local value wins. Unlike the other getters, this one returns null rather
        // than an empty string when no service exists.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        if (runtimeService == null) {
            return null;
        }
        return runtimeService.userAgent();
    }

    public String getUserId() {
        return runtimeService == null ? "" : runtimeService.userId();
    }

    public boolean isDebugAble(){
        if (runtimeService == null) {
            return false;
        }
        return runtimeService.debugAble();
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
