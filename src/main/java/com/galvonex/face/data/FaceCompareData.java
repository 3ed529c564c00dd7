package com.galvonex.face.data;

import java.io.Serializable;

/** The server's answer to a face comparison: the score, whether it passed and the token a sign carries. */
public class FaceCompareData implements Serializable {

    private boolean pass;
    private double score;
    private String token;

    public boolean isPass() {
        return pass;
    }

    public double getScore() {
        return score;
    }

    public String getToken() {
        return token;
    }
}
