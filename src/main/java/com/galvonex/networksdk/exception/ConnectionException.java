package com.galvonex.networksdk.exception;

/**
 * The server could not be reached (no network, unknown host, connection refused or reset).
 */
public class ConnectionException extends NetworkException {
    public ConnectionException(Throwable cause) {
        super("Network unavailable", cause);
    }
}
