package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 选择云之家联系人 ("selectCloudhubContact"): several colleagues from the app's own contacts.
 */
public class SelectCloudhubContactOperation extends PersonSelectOperation {

    public SelectCloudhubContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return true;
    }
}
