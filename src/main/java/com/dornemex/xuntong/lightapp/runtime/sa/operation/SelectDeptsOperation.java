package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 选择部门 ("selectDepts").
 */
public class SelectDeptsOperation extends OrgPickOperation {

    public SelectDeptsOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple() {
        return true;
    }

    @Override
    protected String resultKey() {
        return "depts";
    }
}
