package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * What a page loader learns once a page is served from the app's package file: the colour the
 * host's title bar takes (the hosts' link callback reads it as that colour) and the page loaded.
 */
public class HybridFileInfo {

    private final String linkUrl;
    private final String pageUrl;

    public HybridFileInfo(String linkUrl, String pageUrl) {
        this.linkUrl = linkUrl;
        this.pageUrl = pageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
