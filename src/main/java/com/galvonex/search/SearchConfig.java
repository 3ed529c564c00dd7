package com.galvonex.search;

import java.util.HashSet;
import java.util.Set;

/**
 * How a search tab searches: the keyword, paging and display options, which type groups
 * (1xx people, 2xx chats, 3xx files, 4xx groups/apps/docs/robots) it covers, its filter mode and
 * the filter options checked in that mode.
 */
public class SearchConfig {
    public static final int MODE_COMMON = 0;
    public static final int MODE_TIME_ORDER = 1;
    public static final int MODE_APP_TYPE = 2;
    public static final int MODE_FILE_BOUNDARY = 3;
    public static final int MODE_MSG_SOURCE = 4;
    public static final int MODE_CHAT_RECORD = 5;
    public static final int MODE_FILE_TYPE = 6;

    private String keyWord = "";
    private boolean searchEnabled;
    private int maxTabs;
    private int pageSize;
    private boolean showKeywordHistory;
    private boolean showLocalResult;
    private boolean showRecommend;
    private boolean refreshable;
    private boolean autoLoad;
    private boolean loaded;
    private int mode = MODE_COMMON;
    /** Type groups (100, 200, 300, 400) searched; empty: all of them. */
    private final Set<Integer> typeGroups = new HashSet<>();

    private boolean sourceAppChecked, sourceMobileChecked, sourcePcChecked;
    private boolean chatSecretaryChecked, chatFileChecked, chatImChecked;
    private boolean boundaryDefaultChecked = true, boundaryPublicChecked, boundaryEntChecked,
            boundaryCloudChecked, boundaryGroupChecked;
    private boolean fileTypeAllChecked = true, fileTypeDocChecked, fileTypeResourceChecked;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord == null ? "" : keyWord;
    }

    public int getKeywordLength() {
        return keyWord.trim().length();
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setMaxTabs(int maxTabs) {
        this.maxTabs = maxTabs;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setShowKeywordHistory(boolean showKeywordHistory) {
        this.showKeywordHistory = showKeywordHistory;
    }

    public void setShowLocalResult(boolean showLocalResult) {
        this.showLocalResult = showLocalResult;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** A search over every type group (no group named). */
    public boolean isSearchAll() {
        return typeGroups.isEmpty();
    }

    public boolean includesTypes100() {
        return typeGroups.contains(100);
    }

    public boolean includesTypes200() {
        return typeGroups.contains(200);
    }

    public boolean includesTypes300() {
        return typeGroups.contains(300);
    }

    public boolean includesTypes400() {
        return typeGroups.contains(400);
    }

    public boolean isCommonMode() {
        return mode == MODE_COMMON;
    }

    public boolean isTimeOrderMode() {
        return mode == MODE_TIME_ORDER;
    }

    public boolean isAppTypeMode() {
        return mode == MODE_APP_TYPE;
    }

    public boolean isFileBoundaryMode() {
        return mode == MODE_FILE_BOUNDARY;
    }

    public boolean isMsgSourceMode() {
        return mode == MODE_MSG_SOURCE;
    }

    public boolean isChatRecordMode() {
        return mode == MODE_CHAT_RECORD;
    }

    public boolean isFileTypeMode() {
        return mode == MODE_FILE_TYPE;
    }

    public void setSourceAppChecked(boolean v) {
        sourceAppChecked = v;
    }

    public void setSourceMobileChecked(boolean v) {
        sourceMobileChecked = v;
    }

    public void setSourcePcChecked(boolean v) {
        sourcePcChecked = v;
    }

    public void setChatSecretaryChecked(boolean v) {
        chatSecretaryChecked = v;
    }

    public void setChatFileChecked(boolean v) {
        chatFileChecked = v;
    }

    public void setChatImChecked(boolean v) {
        chatImChecked = v;
    }

    public void setBoundaryDefaultChecked(boolean v) {
        boundaryDefaultChecked = v;
    }

    public void setBoundaryPublicChecked(boolean v) {
        boundaryPublicChecked = v;
    }

    public void setBoundaryEntChecked(boolean v) {
        boundaryEntChecked = v;
    }

    public void setBoundaryCloudChecked(boolean v) {
        boundaryCloudChecked = v;
    }

    public void setBoundaryGroupChecked(boolean v) {
        boundaryGroupChecked = v;
    }

    public void setFileTypeAllChecked(boolean v) {
        fileTypeAllChecked = v;
    }

    public void setFileTypeDocChecked(boolean v) {
        fileTypeDocChecked = v;
    }

    public void setFileTypeResourceChecked(boolean v) {
        fileTypeResourceChecked = v;
    }
}
