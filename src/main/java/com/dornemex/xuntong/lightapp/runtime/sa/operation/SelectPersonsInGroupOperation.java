package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;

import org.json.JSONObject;

/**
 * 从群组中选人 ("selectPersonsInGroup"): {groupId, isMulti} picks members of that group (from the
 * group's cached members); answers {persons: [...]} as selectPersons does.
 */
public class SelectPersonsInGroupOperation extends PersonSelectOperation {

    public SelectPersonsInGroupOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return params.optBoolean("isMulti", true);
    }

    @Override
    protected Intent pickerIntent(JSONObject params) {
        Group group = Cache.loadGroup(params.optString("groupId"));
        if (group == null || group.paticipant == null || group.paticipant.isEmpty()) {
            callback.fail("no such group", true);
            return null;
        }
        return listPickerIntent(group.paticipant, group.groupName);
    }
}
