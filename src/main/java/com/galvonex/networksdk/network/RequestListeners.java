package com.galvonex.networksdk.network;

/**
 * Listeners a request can carry besides its callback.
 */
public final class RequestListeners {

    private RequestListeners() {
    }

    /** Upload progress of a multipart request, in percent (0-100), on the sending thread. */
    public interface ProgressListener {
        void onProgress(int percent);
    }
}
