package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 选择关注的人 ("selectConcernPersons"): picks among the user's favourite colleagues; answers
 * {persons: [...]}. Without favourites the call fails.
 */
public class SelectConcernPersonsOperation extends PersonSelectOperation {

    public SelectConcernPersonsOperation(Activity activity, Object... params) {
        super(activity);
        addTargets(params);
    }

    @Override
    protected boolean multiple(JSONObject params) {
        return params.optBoolean("isMulti", true);
    }

    @Override
    protected Intent pickerIntent(JSONObject params) {
        List<PersonDetail> favourites = Cache.getFavoriteNewPerson();
        if (favourites == null || favourites.isEmpty()) {
            callback.fail("no concern persons", true);
            return null;
        }
        return listPickerIntent(favourites, mActivity.getString(R.string.select_concern_persons));
    }
}
