package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 选择一个部门 ("selectOrg").
 */
public class SelectOrgOperation extends OrgPickOperation {

    public SelectOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple() {
        return false;
    }

    @Override
    protected String resultKey() {
        return "orgs";
    }
}
