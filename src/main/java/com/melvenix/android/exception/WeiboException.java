package com.melvenix.android.exception;

/**
 * Raised when a server response can't be read into the app's objects. Unchecked: callers catch it
 * around parsing and show a timeout/no-connection message instead.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }

    private int code;

    public WeiboException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** The server's error code, or 0 when the reply could not be read at all. */
    public int getCode() {
        return code;
    }
}
