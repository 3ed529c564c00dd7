package com.galvonex.assistant.net.model;

import java.util.List;

/** A card of type "infoList": a list of features (title, description, the link it opens). */
public class SCardTypeInfoListBean extends SCardTypeDataBase {

    private List<SFeatureInfo> data;

    public List<SFeatureInfo> getData() {
        return data;
    }

    public static class SFeatureInfo {
        private String title;
        private String desc;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
