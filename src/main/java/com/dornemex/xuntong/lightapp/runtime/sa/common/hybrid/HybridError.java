package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/** Why a hybrid app's package could not be made ready: a code and a message. */
public class HybridError {

    private final int code;
    private final String message;

    public HybridError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
