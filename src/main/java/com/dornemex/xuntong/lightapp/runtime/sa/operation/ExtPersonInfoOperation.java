package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;

import org.json.JSONObject;

/**
 * 外部联系人名片 ("extPersonInfo"): {id, name, phone, email, jobTitle, ...} the external contact
 * the page describes is shown on its name card.
 */
public class ExtPersonInfoOperation extends ActivityOperation {

    public ExtPersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || params.optString("name").isEmpty()) {
            callback.setSuccess(false);
            callback.setError("no person");
            return;
        }
        PersonInfo person = new PersonInfo(params);
        person.name = params.optString("name");
        person.jobTitle = params.optString("jobTitle");
        person.department = params.optString("department");
        mActivity.startActivity(new Intent(mActivity, ExtFriendNameCardActivity.class)
                .putExtra(ExtFriendNameCardActivity.personInfoExtraKey, person));
        callback.setSuccess(true);
    }
}
