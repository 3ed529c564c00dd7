package com.galvonex.checkin.data;

import java.io.Serializable;

/** Whether the user's sign group asks for a face check, handed to the sign-in guide. */
public class DAFaceEnrollWrapper implements Serializable {

    public boolean needFaceRecognition;
}
