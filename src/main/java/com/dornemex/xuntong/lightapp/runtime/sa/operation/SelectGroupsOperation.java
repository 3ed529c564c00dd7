package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择群组 ("selectGroups"): the user picks one of their group chats; answers {groups: [{groupId,
 * groupName, memberCount}]}.
 */
public class SelectGroupsOperation extends ResultOperation {

    public SelectGroupsOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        startForResult(new Intent(mActivity, GroupSelectListActivity.class));
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SELECT_GROUPS;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        Group group = data == null ? null : (Group) data.getSerializableExtra("group_selected_choosed");
        if (group == null) {
            callback.onFail("no group");
            return;
        }
        JSONObject item = new JSONObject().put("groupId", group.groupId).put("groupName", group.groupName)
                .put("memberCount", group.paticipantIds == null ? 0 : group.paticipantIds.size());
        callback.onSuccess(new JSONObject().put("groups", new JSONArray().put(item)));
    }
}
