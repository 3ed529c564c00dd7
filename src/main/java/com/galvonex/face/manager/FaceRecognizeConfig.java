package com.galvonex.face.manager;

import com.galvonex.face.data.SignWaterMark;

import java.io.Serializable;

/** How the recognize screen runs: the time (ms) it may stay open and the watermark its photo gets. */
public class FaceRecognizeConfig implements Serializable {

    public long timeoutMillis;
    public SignWaterMark waterMark;

    public FaceRecognizeConfig(long timeoutMillis, SignWaterMark waterMark) {
        this.timeoutMillis = timeoutMillis;
        this.waterMark = waterMark;
    }
}
