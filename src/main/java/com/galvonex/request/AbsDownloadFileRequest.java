package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Downloads a file (a GET of url) to the path that the subclass names (getFilePath); the result
 * is that path. While the file is written the callback hears the progress in percent; the
 * download can be paused, resumed and stopped (a stopped download leaves no file and is reported
 * cancelled).
 */
public abstract class AbsDownloadFileRequest extends Request<String> {

    /** Told how a download goes. */
    public interface DownloadCallback {
        void onDownloadSuccess(String path);

        void onDownloadCancelled();

        void onDownloadProgress(int downloadSize);
    }

    /** A DownloadCallback by another name. */
    public interface Callback extends DownloadCallback {
    }

    private static final int CHUNK = 16 * 1024;

    private final KdFileInfo downloadFileInfo;
    private final DownloadCallback downloadCallback;
    private String cookie;
    private String referer;
    private volatile boolean paused;
    private volatile boolean stopped;

    protected AbsDownloadFileRequest(String url, KdFileInfo downloadFileInfo, DownloadCallback callback) {
        super(GET, url, null);
        this.downloadFileInfo = downloadFileInfo;
        this.downloadCallback = callback;
    }

    /** Where the file is written; null refuses the download. */
    public abstract String getFilePath();

    public KdFileInfo getDownloadFileInfo() {
        return downloadFileInfo;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadReferer(String referer) {
        this.referer = referer;
    }

    public synchronized void pauseDownLoad() {
        paused = true;
    }

    public synchronized void resumeDownload() {
        paused = false;
        notifyAll();
    }

    public synchronized void stopDownload() {
        stopped = true;
        paused = false;
        notifyAll();
        cancel();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        if (!response.isSuccessful()) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        String path = getFilePath();
        if (path == null) {
            return Response.error(new NetworkException(NetworkException.NO_CODE, "no place for the file"));
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return Response.error(new NetworkException(NetworkException.NO_CODE, "cannot create " + dir));
        }
        byte[] data = response.getData() == null ? new byte[0] : response.getData();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int written = 0; written < data.length; ) {
                if (!waitWhilePaused()) {
                    break;
                }
                int n = Math.min(CHUNK, data.length - written);
                out.write(data, written, n);
                written += n;
                if (downloadCallback != null) {
                    downloadCallback.onDownloadProgress((int) (written * 100L / data.length));
                }
            }
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return Response.error(new NetworkException(NetworkException.NO_CODE, e.getMessage()));
        }
        if (stopped) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            if (downloadCallback != null) {
                downloadCallback.onDownloadCancelled();
            }
            return Response.error(new NetworkException(NetworkException.NO_CODE, "stopped"));
        }
        if (downloadCallback != null) {
            downloadCallback.onDownloadSuccess(path);
        }
        return Response.success(path);
    }

    /** False once the download is stopped. */
    private synchronized boolean waitWhilePaused() {
        while (paused && !stopped) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return !stopped;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return getFilePath();
    }
}
