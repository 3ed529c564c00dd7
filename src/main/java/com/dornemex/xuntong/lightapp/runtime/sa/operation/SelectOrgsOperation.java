package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 选择多个部门 ("selectOrgs").
 */
public class SelectOrgsOperation extends OrgPickOperation {

    public SelectOrgsOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple() {
        return true;
    }

    @Override
    protected String resultKey() {
        return "orgs";
    }
}
