package com.galvonex.contact.xtuserinfo.model;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;

/** One row of a person's page: title and value, how it is set apart, and what it stands for. */
public class UserInfoItem {

    private XTUserInfoCommonViewProvider.CommonItemType itemType = XTUserInfoCommonViewProvider.CommonItemType.Common;
    private String title;
    private String value;
    private int valueColor;
    private int valueIcon;
    private boolean showDivider;
    private boolean showSplitLine;
    private boolean movable;
    private String personId;
    private LoginContact contact;

    public void setItemType(XTUserInfoCommonViewProvider.CommonItemType itemType) {
        this.itemType = itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public void setValueIcon(int valueIcon) {
        this.valueIcon = valueIcon;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setShowSplitLine(boolean showSplitLine) {
        this.showSplitLine = showSplitLine;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setContact(LoginContact contact) {
        this.contact = contact;
    }
}
