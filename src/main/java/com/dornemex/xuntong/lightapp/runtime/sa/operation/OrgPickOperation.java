package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks departments of the company: the sub-departments of {orgId} (the top department without
 * it), as the server's org tree gives them; answers {key: [{id, name}]}.
 */
public abstract class OrgPickOperation extends ChoiceOperation {

    public OrgPickOperation(Activity activity) {
        super(activity);
    }

    protected abstract boolean multiple();

    protected abstract String resultKey();

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        callback.setAsync(true);
        OrgTreeInfoRequest treeRequest = new OrgTreeInfoRequest();
        treeRequest.setOrgId(params == null ? "" : params.optString("orgId"));
        NetClient.doHttpRemote(mActivity, treeRequest, new OrgTreeInfoResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (!response.isSuccess()) {
                    callback.onFail(response.getError());
                    return;
                }
                OrgTreeInfoResponse tree = (OrgTreeInfoResponse) response;
                List<JSONObject> items = new ArrayList<>();
                try {
                    for (OrgInfo org : tree.getChildren()) {
                        items.add(new JSONObject().put("id", org.getId()).put("name", org.getName()));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                    return;
                }
                if (items.isEmpty()) {
                    callback.onFail("no departments under " + tree.getName());
                    return;
                }
                showChoices(tree.getName(), items, multiple(), resultKey());
            }
        });
    }
}
