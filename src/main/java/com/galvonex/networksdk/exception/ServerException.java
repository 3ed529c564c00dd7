package com.galvonex.networksdk.exception;

/**
 * The server answered but refused the request (its reply says success = false); errorCode and the
 * message are the server's.
 */
public class ServerException extends NetworkException {
    public ServerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
