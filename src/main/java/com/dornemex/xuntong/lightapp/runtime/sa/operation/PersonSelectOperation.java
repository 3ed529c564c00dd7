package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Lets the user pick colleagues in the contact picker (in its light-app mode) and answers the page
 * with them: {persons: [{id, openId, wbUserId, eid, name, photoUrl, department, jobTitle}]}. A
 * picker left without choosing fails the call.
 */
public abstract class PersonSelectOperation extends ActivityOperation implements ActivityResultListener {

    public PersonSelectOperation(Activity activity) {
        super(activity);
    }

    /** True when the user may pick several people (params: what the page sent). */
    protected abstract boolean multiple(JSONObject params);

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Intent intent = pickerIntent(params);
        if (intent == null) {
            return;
        }
        callback.setAsync(true);
        intent.putExtra("is_multiple_choice", multiple(params));
        mActivity.startActivityForResult(intent, RequestCodes.SELECT_PERSON);
    }

    /**
     * The picker to open: the company's contacts by default. A null intent leaves the call as
     * the method answered it (it fails the call first).
     */
    protected Intent pickerIntent(JSONObject params) throws Exception {
        Intent intent = new Intent(mActivity, PersonContactsSelectActivity.class);
        intent.putExtra(PersonContactsSelectActivity.INTENT_IS_FROM_TYPE_KEY, PersonContactsSelectActivity.IS_FROM_LIGHTAPP);
        return intent;
    }

    /** A pick out of the given persons (CollectionContactActivity), titled with title. */
    protected Intent listPickerIntent(List<PersonDetail> persons, String title) {
        Intent intent = new Intent(mActivity, com.dornemex.eas.eclite.ui.CollectionContactActivity.class);
        intent.putExtra("intent_original_datas", new java.util.ArrayList<PersonDetail>(persons));
        intent.putExtra("intent_org_name", title);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.SELECT_PERSON) {
            return false;
        }
        List<PersonDetail> persons = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The contact picker answers under get_excutor_result_key, the list and org pickers
            // under intent_selected_from.
            persons = (List<PersonDetail>) data.getSerializableExtra("get_excutor_result_key");
            if (persons == null) {
                persons = (List<PersonDetail>) data.getSerializableExtra("intent_selected_from");
            }
        }
        if (persons == null || persons.isEmpty()) {
            callback.onFail(mActivity.getString(R.string.user_cancel));
            return true;
        }
        try {
            JSONArray array = new JSONArray();
            for (PersonDetail person : persons) {
                JSONObject item = new JSONObject();
                item.put("id", person.id);
                item.put("openId", person.oid);
                item.put("wbUserId", person.wbUserId);
                item.put("eid", person.eid);
                item.put("name", person.name);
                item.put("photoUrl", person.getPhotoUrl());
                item.put("department", person.department);
                item.put("jobTitle", person.jobTitle);
                array.put(item);
            }
            callback.onSuccess(new JSONObject().put("persons", array));
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
        return true;
    }
}
