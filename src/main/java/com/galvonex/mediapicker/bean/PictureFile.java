package com.galvonex.mediapicker.bean;

/**
 * An image: a local MediaStore picture, or a remote one shown by its thumbnail address and loaded
 * with the request headers (the open token).
 */
public class PictureFile extends BMediaFile {

    private String imgThumbUrl;
    private String displayName;
    private String headers;

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }
}
