package com.galvonex.networksdk.exception;

/**
 * The server answered but refused the request (its reply says success = false); errorCode and the
 * message are the server's.
 */
public class ServerException extends NetworkException {

    private final String data;

    public ServerException(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    /** data: the text of the reply's "data" (what the server tells with its refusal), or null. */
    public ServerException(int errorCode, String errorMessage, String data) {
        super(errorCode, errorMessage);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
