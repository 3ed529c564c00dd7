package com.melvenix.android.network.exception;

/**
 * A failed request or background task: a message for the user and, where the server gave one, a
 * status code (0 when none).
 */
public class AbsException extends Exception {

    private final int statusCode;

    public AbsException(String message) {
        this(message, 0);
    }

    public AbsException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public AbsException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getMsg() {
        return getMessage();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }
}
