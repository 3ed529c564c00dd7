package com.galvonex.face.data;

import java.io.Serializable;

/** The text drawn on a sign-in photo: the signer's name (the user's own when empty) and the content line. */
public class SignWaterMark implements Serializable {

    public String userName;
    public String contentMsg;

    public SignWaterMark(String userName, String contentMsg) {
        this.userName = userName;
        this.contentMsg = contentMsg;
    }
}
