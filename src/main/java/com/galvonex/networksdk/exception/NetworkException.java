package com.galvonex.networksdk.exception;

/**
 * Why a request failed. The base class stands for a failure of the transport or of the HTTP
 * exchange (errorCode is then the HTTP status, or -1 when there was none); the subclasses name
 * the kinds that callers tell apart.
 */
public class NetworkException extends Exception {

    public static final int NO_CODE = -1;

    private int errorCode = NO_CODE;

    public NetworkException() {
        super("Network error");
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause == null ? "Network error" : String.valueOf(cause.getMessage()), cause);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The text to show the user. */
    public String getErrorMessage() {
        return getMessage();
    }
}
