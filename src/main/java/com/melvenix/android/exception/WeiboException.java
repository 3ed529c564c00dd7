package com.melvenix.android.exception;

/**
 * Raised when a server response can't be read into the app's objects. Unchecked: callers catch it
 * around parsing and show a timeout/no-connection message instead.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
