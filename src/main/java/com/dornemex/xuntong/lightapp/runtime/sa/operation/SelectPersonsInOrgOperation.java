package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.NavOrgActivity;

import org.json.JSONObject;

/**
 * 从组织中选人 ("selectPersonsInOrg"): {orgId, isMulti} walks the org tree from that department
 * (the top one without orgId) and picks its people; answers {persons: [...]}.
 */
public class SelectPersonsInOrgOperation extends PersonSelectOperation {

    public SelectPersonsInOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return params.optBoolean("isMulti", true);
    }

    @Override
    protected Intent pickerIntent(JSONObject params) {
        Intent intent = new Intent(mActivity, NavOrgActivity.class);
        intent.putExtra("orgId", params.optString("orgId"));
        intent.putExtra("intent_is_from_person_select", true);
        return intent;
    }
}
