package com.galvonex.networksdk.exception;

/**
 * The server did not answer in time.
 */
public class TimeoutException extends NetworkException {
    public TimeoutException(Throwable cause) {
        super("Request timed out", cause);
    }
}
