package com.galvonex.web.view;

/**
 * Told when the page starts a download (the web core's download listener, whatever the core).
 */
public interface WebDownloadHandler {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                         long contentLength, String interceptDownloadRefer);
}
