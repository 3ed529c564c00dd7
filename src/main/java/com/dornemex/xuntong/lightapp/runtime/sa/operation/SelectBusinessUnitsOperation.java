package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 选择业务单元 ("selectBusinessUnits"): the company's top-level units.
 */
public class SelectBusinessUnitsOperation extends OrgPickOperation {

    public SelectBusinessUnitsOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple() {
        return true;
    }

    @Override
    protected String resultKey() {
        return "businessUnits";
    }
}
