/*
 * Static entry points that pass each call to one shared native-backed SvnHttpApiImpl and return
 * its status codes unchanged. A request is built on a handle from createHandle, then sent either
 * synchronously into a caller-supplied ResponseData or asynchronously to a callback.
 */
package com.huawei.svn.sdk.http;

public final class HttpApi {
    private static SvnHttpApi httpApi = new SvnHttpApiImpl();

    private HttpApi() {
    }

    public static int initHttp() {
        return httpApi.init();
    }

    public static void cleanup() {
        httpApi.cleanup();
    }

    public static int createHandle(String url, short proxy) {
        return httpApi.createHandle(url, proxy);
    }

    public static int setStartLine(long handle, String method, String uri) {
        return httpApi.setStartLine(handle, method, uri);
    }

    public static int addHeadContent(long handle, String key, String value) {
        return httpApi.addHeadContent(handle, key, value);
    }

    public static int setBody(long handle, byte[] body) {
        return httpApi.setBody(handle, body);
    }

    public static int reqsynsend(long handle, ResponseData response) {
        return httpApi.reqsynsend(handle, response);
    }

    public static int closehandle(long handle) {
        return httpApi.closehandle(handle);
    }

    public static void reqasynsend(HttpAsyncCallBack cb, long handle) {
        // The asynchronous send runs on a new thread with its own SvnHttpApiImpl and reports
        // through cb, so this method returns at once.
        Reqasynsend rea = new Reqasynsend(cb, handle);
        rea.reqasynsend();
    }
}
