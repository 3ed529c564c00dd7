package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.UrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The older picture loader of the lists (Universal Image Loader), started on first use with the
 * app's context. A skipCache flag keeps the picture out of the memory cache.
 */
public class ImageLoaderUtils {

    public static synchronized ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context context = MelvenixApplication.getContext();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new TokenImageDownloader(context)).build());
        }
        return loader;
    }

    /** Sends a picture's token (the options' extraForDownloader, as the galleries set it) as "openToken". */
    private static class TokenImageDownloader extends BaseImageDownloader {
        TokenImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            if (extra instanceof String) {
                connection.setRequestProperty("openToken", (String) extra);
            }
            return connection;
        }
    }

    private static DisplayImageOptions options(int defaultRes, boolean skipCache, int roundPx) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(!skipCache)
                .cacheOnDisk(true);
        if (defaultRes != 0) {
            b.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        if (roundPx > 0) {
            b.displayer(new RoundedBitmapDisplayer(roundPx));
        }
        return b.build();
    }

    public static void displayImage(String uri, ImageView view) {
        getImageLoader().displayImage(uri, view, options(0, false, 0));
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        getImageLoader().displayImage(uri, view, options);
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        getImageLoader().displayImage(uri, view, options, listener);
    }

    public static void displayImage(String uri, ImageView view, int defaultRes) {
        getImageLoader().displayImage(uri, view, options(defaultRes, false, 0));
    }

    public static void displayImage(String uri, ImageView view, int defaultRes, ImageLoadingListener listener) {
        getImageLoader().displayImage(uri, view, options(defaultRes, false, 0), listener);
    }

    public static void displayImage(String uri, ImageView view, int defaultRes, boolean skipCache) {
        getImageLoader().displayImage(uri, view, options(defaultRes, skipCache, 0));
    }

    /** With corners rounded by roundPx pixels. */
    public static void displayImage(String uri, ImageView view, int defaultRes, boolean skipCache, int roundPx) {
        getImageLoader().displayImage(uri, view, options(defaultRes, skipCache, roundPx));
    }

    /** The url of the picture scaled by the server to size pixels (180 when not given). */
    public static String getResizeUrl(String url, int size) {
        return sized(url, size);
    }

    public static String getResizeUrl(String url) {
        return sized(url, 180);
    }

    private static String sized(String url, int size) {
        return com.melvenix.android.image.ImageLoader.getSizedUrl(url, size);
    }

    /** The address of a file kept on the server, with its business key when given. */
    public static String getDocumentPicUrl(String fileId, String bizKey) {
        if (TextUtils.isEmpty(fileId)) {
            return "";
        }
        String url = UrlUtils.buildUrl("/docrest/file/downloadfile/" + Uri.encode(fileId));
        return TextUtils.isEmpty(bizKey) ? url : url + "?bizkey=" + Uri.encode(bizKey);
    }

    public static Bitmap findBitmapByUri(String uri) {
        return getImageLoader().getMemoryCache().get(uri);
    }

    public static void putBitmapInMemoryCache(String uri, Bitmap bitmap) {
        if (uri != null && bitmap != null) {
            getImageLoader().getMemoryCache().put(uri, bitmap);
        }
    }

    public static boolean isExistedInDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = getImageLoader().getDiskCache().get(url);
        return file != null && file.exists();
    }
}
