package com.galvonex.face.listener;

/** The outcome of a face step as a code: 100 closes the screen, 103 a face was found, 104 none was. */
public interface FaceStatusListener {
    void onResult(int errCode);
}
