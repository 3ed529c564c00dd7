package com.galvonex.face.result;

import java.io.Serializable;

/** The outcome code of a face operation (0 done; others the server's or the camera's error) and its message. */
public class FaceResult implements Serializable {

    public static final int CODE_OK = 0;
    public static final int CODE_NETWORK = -1;

    public final int code;
    public final String message;

    public FaceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
