package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 选择多个人 ("selectPersons").
 */
public class SelectPersonsOperation extends PersonSelectOperation {

    public SelectPersonsOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return true;
    }
}
