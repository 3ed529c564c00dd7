package com.galvonex.networksdk.exception;

/**
 * The reply came but could not be read into the request's result.
 */
public class ParseException extends NetworkException {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
