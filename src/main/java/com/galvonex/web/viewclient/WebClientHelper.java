package com.galvonex.web.viewclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsErrorCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource;
import com.galvonex.web.core.JsBridge;
import com.galvonex.web.support.WebResponseFactory;
import com.galvonex.web.util.WebLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The page handling shared by the system and X5 web view clients: page progress and errors to the
 * host, bridge calls and non-web links out of the page, the packaged app's files served from its
 * zip, and the certificate question.
 *
 * @param <WV> the web core's web view type
 */
public class WebClientHelper<WV> implements WebClientCallbacks {

    private final Activity activity;
    private final boolean x5;

    private JsBridge jsBridge;
    private ProgressCallback progressCallback;
    private JsErrorCallback jsErrorCallback;
    private String appId;
    private HybridPageInfo hybridPageInfo;
    private String pageUrl;

    public WebClientHelper(Activity activity, boolean x5) {
        this.activity = activity;
        this.x5 = x5;
    }

    @Override
    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    @Override
    public void setJsErrorCallback(JsErrorCallback callback) {
        this.jsErrorCallback = callback;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setHybridPageInfo(HybridPageInfo hybridPageInfo) {
        this.hybridPageInfo = hybridPageInfo;
    }

    public void onPageStarted(String url) {
        pageUrl = url;
        WebLogger.log("onPageStarted " + url + (x5 ? " (X5)" : ""));
        if (progressCallback != null) {
            progressCallback.onStart(url);
        }
    }

    public void onLoadResource(String url) {
        if (progressCallback != null) {
            progressCallback.onProgress(url);
        }
    }

    public void onPageFinished(WV view, String url) {
        WebLogger.log("onPageFinished " + url);
        if (progressCallback != null) {
            progressCallback.onComplete(url);
        }
    }

    public void onUpdateVisitedHistory(WV view, String url, boolean isReload) {
        pageUrl = url;
    }

    /** Only a failure of the page itself (main frame) reaches the host. */
    public void onReceivedError(String viewUrl, int errorCode, String failingUrl, boolean forMainFrame, boolean fromRequest) {
        WebLogger.log("onReceivedError " + errorCode + " " + failingUrl + " mainFrame=" + forMainFrame);
        if (forMainFrame && jsErrorCallback != null) {
            jsErrorCallback.onError(errorCode, failingUrl);
        }
    }

    /** An http error of the page itself (not of its images or scripts) reaches the host. */
    public void onReceivedHttpError(Uri uri, int statusCode) {
        String url = uri == null ? null : uri.toString();
        WebLogger.log("onReceivedHttpError " + statusCode + " " + url);
        if (jsErrorCallback != null && url != null && url.equals(pageUrl)) {
            jsErrorCallback.onError(statusCode, url);
        }
    }

    public void onReceivedSslError(Context context, String url, int primaryError, SslDialogHelper.SslDialogCallback callback) {
        SslDialogHelper.show(context, url, primaryError, callback);
    }

    /**
     * Bridge calls go to the bridge, other non-web links (tel:, mailto:, app schemes) to the app
     * that handles them; web links, and a mini app's links to its own pages, load in the page.
     */
    public boolean shouldOverrideUrlLoading(WV view, String url, String currentUrl) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (jsBridge != null && jsBridge.parse(url)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String served = servedPath(hybridPageInfo);
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme)
                || served != null && url.startsWith(served)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            WebLogger.log("no app for " + url);
        }
        return true;
    }

    /**
     * The addresses the packaged app's files stand under: its server path, or for a mini app (whose
     * server path is its entry page) the root of its miniapp://<id>/ addresses, as its zip's root
     * holds app.json and the entry page. Null without a package.
     */
    static String servedPath(HybridPageInfo info) {
        if (info == null || TextUtils.isEmpty(info.getZipPath()) || TextUtils.isEmpty(info.getBaseServerPath())) {
            return null;
        }
        return info instanceof MiniAppSource
                ? MiniAppSource.scheme + Uri.parse(info.getBaseServerPath()).getHost() + "/" : info.getBaseServerPath();
    }

    /**
     * A file of the packaged app (under its served path) is read from the app's zip; any other
     * request, or a file the zip lacks, goes to the network (null).
     */
    public <R> R shouldInterceptRequest(boolean fromRequest, String url, WebResponseFactory<R> factory) {
        HybridPageInfo info = hybridPageInfo;
        String base = servedPath(info);
        if (base == null || TextUtils.isEmpty(url) || !url.startsWith(base)) {
            return null;
        }
        String path = url.substring(base.length());
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        path = route(info.getRouters(), path);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.isEmpty()) {
            return null;
        }
        File zip = new File(info.getZipPath());
        if (!zip.isFile()) {
            return null;
        }
        try {
            final ZipFile zipFile = new ZipFile(zip);
            ZipEntry entry = zipFile.getEntry(path);
            if (entry == null || entry.isDirectory()) {
                zipFile.close();
                return null;
            }
            InputStream in = new java.io.FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    zipFile.close();
                }
            };
            R response = factory.createResponse(mimeTypeOf(path), "UTF-8", in);
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            factory.setResponseHeaders(response, headers);
            return response;
        } catch (IOException e) {
            WebLogger.log("read " + path + " of " + appId + " failed: " + e.getMessage());
            return null;
        }
    }

    /** A router (from, to) sends the page path from to the packaged file to. */
    static String route(List<Pair<String, String>> routers, String path) {
        if (routers != null) {
            for (Pair<String, String> router : routers) {
                if (router != null && path.equals(router.first)) {
                    return router.second;
                }
            }
        }
        return path;
    }

    private static int indexOfAny(String text, char a, char b) {
        int i = text.indexOf(a);
        int j = text.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }

    static String mimeTypeOf(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime == null) {
            if (path.endsWith(".js")) {
                return "application/javascript";
            }
            if (path.endsWith(".css")) {
                return "text/css";
            }
            return "text/html";
        }
        return mime;
    }
}
