package com.galvonex.networksdk.exception;

/**
 * The request was cancelled (NetworkClient.cancel) before its reply was delivered.
 */
public class CanceledException extends NetworkException {
    public CanceledException() {
        super("Request canceled");
    }
}
