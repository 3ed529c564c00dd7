package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 从角色中选人 ("selectPersonsInRole"): {roleName, personIds: [...], isMulti} picks among the
 * role's members that the page names (the ones known to this phone); answers {persons: [...]}.
 */
public class SelectPersonsInRoleOperation extends PersonSelectOperation {

    public SelectPersonsInRoleOperation(Activity activity, Object... params) {
        super(activity);
        addTargets(params);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return params.optBoolean("isMulti", true);
    }

    @Override
    protected Intent pickerIntent(JSONObject params) {
        List<PersonDetail> members = new ArrayList<>();
        JSONArray ids = params.optJSONArray("personIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            PersonDetail person = Cache.getPersonDetail(ids.optString(i));
            if (person != null) {
                members.add(person);
            }
        }
        if (members.isEmpty()) {
            callback.fail("no members in this role", true);
            return null;
        }
        return listPickerIntent(members, params.optString("roleName"));
    }
}
