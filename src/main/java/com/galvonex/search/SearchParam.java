package com.galvonex.search;

import java.io.Serializable;

/**
 * What a search screen searches and how it shows its hits, handed over in the launching intent
 * ("search_param"): recent data, server limits, which kinds of hit (groups, linked and sub
 * companies, external friends, oneself, departments), and whether one or several hits can be
 * picked.
 */
public class SearchParam implements Serializable {

    public String keyWord;
    private boolean showRecentData;
    private int searchTimeout;
    private int maxServerResults;
    private boolean deeperOrgs;
    private boolean showGroups;
    private boolean showLinked;
    private boolean recognizeCompany;
    private boolean showSubCompany;
    private boolean enableLink;
    private boolean searchExtFriend;
    private boolean showMe = true;
    private boolean selectOrg;
    private boolean multiSelect;
    private boolean singleSelect;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setShowRecentData(boolean showRecentData) {
        this.showRecentData = showRecentData;
    }

    public void setSearchTimeout(int searchTimeout) {
        this.searchTimeout = searchTimeout;
    }

    public void setMaxServerResults(int maxServerResults) {
        this.maxServerResults = maxServerResults;
    }

    public void setDeeperOrgs(boolean deeperOrgs) {
        this.deeperOrgs = deeperOrgs;
    }

    public void setShowGroups(boolean showGroups) {
        this.showGroups = showGroups;
    }

    public void setShowLinked(boolean showLinked) {
        this.showLinked = showLinked;
    }

    public void setRecognizeCompany(boolean recognizeCompany) {
        this.recognizeCompany = recognizeCompany;
    }

    public void setShowSubCompany(boolean showSubCompany) {
        this.showSubCompany = showSubCompany;
    }

    public void setEnableLink(boolean enableLink) {
        this.enableLink = enableLink;
    }

    public void setSearchExtFriend(boolean searchExtFriend) {
        this.searchExtFriend = searchExtFriend;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setSelectOrg(boolean selectOrg) {
        this.selectOrg = selectOrg;
    }

    /** Several hits can be picked; clears single selection. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (multiSelect) {
            singleSelect = false;
        }
    }

    /** One hit is picked and returned at once; clears multi selection. */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        if (singleSelect) {
            multiSelect = false;
        }
    }
}
