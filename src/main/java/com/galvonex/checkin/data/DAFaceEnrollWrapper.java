package com.galvonex.checkin.data;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

import java.io.Serializable;

/** Whether the user's sign group asks for a face check, handed to the sign-in guide. */
public class DAFaceEnrollWrapper implements Serializable {

    public boolean needFaceRecognition;
    /** The user's last enrolment, null when none was made here. */
    public FaceEnrollWrapper enrollWrapper;

    public static DAFaceEnrollWrapper make(boolean needFaceRecognition, FaceEnrollWrapper enrollWrapper) {
        DAFaceEnrollWrapper wrapper = new DAFaceEnrollWrapper();
        wrapper.needFaceRecognition = needFaceRecognition;
        wrapper.enrollWrapper = enrollWrapper;
        return wrapper;
    }
}
