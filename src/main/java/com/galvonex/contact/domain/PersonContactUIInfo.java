package com.galvonex.contact.domain;

import java.io.Serializable;
import java.util.List;

/**
 * What the person picker shows: its sources (mobile contacts, outside friends, organisation,
 * groups, file helper, link space), the user themself, select-all, tags, the confirm button's
 * text, the most people to pick and the people it keeps picked.
 */
public class PersonContactUIInfo implements Serializable {
    private String bottomBtnText;
    private boolean filterEmptyHeaderView;
    private int maxSelect;
    private boolean showExtraFriendView;
    private boolean showFileHelperView;
    private boolean showGroupSelectAllBigger100;
    private boolean showGroupView;
    private boolean showHeaderCompanyRoleTags;
    private boolean showLinkSpace;
    private boolean showMe;
    private boolean showMobileContactSelector;
    private boolean showNavOrgActivityRoleTags;
    private boolean showOrganizationView;
    private boolean showSelectAll;
    private List<String> whitePersonIds;

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }
}
