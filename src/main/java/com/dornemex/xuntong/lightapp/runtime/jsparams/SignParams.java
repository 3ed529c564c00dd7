package com.dornemex.xuntong.lightapp.runtime.jsparams;

/**
 * The params of the page's signature pad call: the pad's size, pen and stamp, the page's size and
 * orientation, and what the signature is for (url, user, record, field); the answer is the
 * signature as Base64 with its size.
 */
public class SignParams {

    public static class RequestParams {
        private int maxWidth;
        private int maxHeight;
        private int penType;
        private String penColor;
        private int penWidth;
        private boolean addStamp;
        private String stampString;
        private int webWidth;
        private int webHeight;
        private int orientation;
        private String url;
        private String userName;
        private String recordId;
        private String fieldName;

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getPenType() {
            return penType;
        }

        public String getPenColor() {
            return penColor;
        }

        public int getPenWidth() {
            return penWidth;
        }

        public boolean isAddStamp() {
            return addStamp;
        }

        public String getStampString() {
            return stampString;
        }

        public int getWebWidth() {
            return webWidth;
        }

        public int getWebHeight() {
            return webHeight;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getUrl() {
            return url;
        }

        public String getUserName() {
            return userName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    public static class ResponseParams {
        private String bitmap;
        private int width;
        private int height;

        public void setBitmap(String bitmap) {
            this.bitmap = bitmap;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
