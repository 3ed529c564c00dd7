package com.melvenix.android.network;

/** Parameters of the older API's requests that are no plain text. */
public final class HttpParameters {

    private HttpParameters() {
    }

    /** A file sent with a request (multipart): where it lies and its content type. */
    public static class FileParameter {
        public String path;
        public String fileType;
    }
}
