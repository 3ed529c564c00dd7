package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The page settings a packaged app carries in its zip (HybridFileUtils.ASSET_CONFIG): the path its
 * pages are served under, its first page and its routes (pairs of path and page).
 */
public class AssetConfigEntity {

    private String interceptPath;
    private String appIndex;
    private List<List<String>> routers;

    public String getInterceptPath() {
        return interceptPath;
    }

    public String getAppIndex() {
        return appIndex;
    }

    public List<List<String>> getRouters() {
        return routers;
    }
}
