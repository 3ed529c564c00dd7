package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 选择一个人 ("selectPerson").
 */
public class SelectPersonOperation extends PersonSelectOperation {

    public SelectPersonOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return false;
    }
}
