/*
 * Holds clock-in increment data as a plain bean with a getter and setter for each field and no
 * other logic. It has display text, an increment value, separate iOS and Android picture URLs, a
 * count and a link, plus error text, an error code and a success flag. Until a setter runs,
 * strings are null, the numbers are 0 and success is false.
 */
package com.telnomex.checkin;

import com.galvonex.request.IProguardKeeper;

public class FinancialModel implements IProguardKeeper {

    /**
     * text and increment are kept as strings, so no numeric parsing happens here.
     */
    private String text;
    private String increment;
    /**
     * Each platform has its own picture URL, and callers pick the matching getter.
     */
    private String pictureDownloadUrlIos;
    private String pictureDownloadUrlAndroid;

    /**
     * num is an int, so it reads as 0 if never set and cannot be told apart from a real zero.
     */
    private int num;

    /**
     * error and errorCode are set independently, so nothing ties a non-null error to a non-zero
     * code.
     */
    private String error;
    private int errorCode;

    private String link;
    /**
     * success is false until it is set, so a fresh instance reads as failed.
     */
    private boolean success;

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getIncrement() {
        return increment;
    }

    public String getLink() {
        return link;
    }

    public int getNum() {
        return num;
    }

    public String getPictureDownloadUrlAndroid() {
        return pictureDownloadUrlAndroid;
    }

    public String getPictureDownloadUrlIos() {
        return pictureDownloadUrlIos;
    }

    public String getText() {
        return text;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPictureDownloadUrlAndroid(String pictureDownloadUrlAndroid) {
        this.pictureDownloadUrlAndroid = pictureDownloadUrlAndroid;
    }

    public void setPictureDownloadUrlIos(String pictureDownloadUrlIos) {
        this.pictureDownloadUrlIos = pictureDownloadUrlIos;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setText(String text) {
        this.text = text;
    }

}
