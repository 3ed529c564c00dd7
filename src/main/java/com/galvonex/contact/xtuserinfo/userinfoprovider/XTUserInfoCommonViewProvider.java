package com.galvonex.contact.xtuserinfo.userinfoprovider;

/** The kinds of rows of a person's page. */
public class XTUserInfoCommonViewProvider {

    public enum CommonItemType {
        Common, CrmCompany
    }
}
