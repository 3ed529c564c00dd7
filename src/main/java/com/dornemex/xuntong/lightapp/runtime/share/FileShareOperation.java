/*
 * Shares a file from a web page into chat through the bridge. execute reads the first entry of
 * filesList and turns it into a file message whose param JSON uses chat field names. It then opens
 * the forward-target picker with that message through runOnUiThread. The bridge is marked async
 * and reported successful as soon as the launch is posted, before any target is chosen.
 */
package com.dornemex.xuntong.lightapp.runtime.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileShareOperation extends ActivityOperation {
    private Activity activity;

    public FileShareOperation(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback bridge) throws Exception {
        // The request and bridge are stored in inherited fields before any check, so the failure
        // paths below report through the same callback.
        this.request = request;
        this.callback = bridge;
        bridge.setAsync(true);
        JSONObject json = request.getParams();
        if (null == json) {
            this.callback.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        JSONArray filelist = json.optJSONArray("filesList");
        // Missing params and a missing or empty filesList both fail with the same message.
        if (null == filelist || filelist.length() == 0) {
            this.callback.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Only the first file is shared; further entries are ignored.
        JSONObject file = filelist.optJSONObject(0);
        String fileid;
        String name;
        String ext;
        String size;
        String mtime;
        String unreadMonitor;
        Bundle mBundle = new Bundle();
        fileid = file.optString("fileId");
        name = file.optString("fileName");
        ext = file.optString("fileExt");
        size = file.optString("fileSize");
        mtime = file.optString("fileTime");
        // Absent fields become empty strings through optString, while unreadMonitor defaults to
        // "1".
        unreadMonitor = file.optString("unreadMonitor", "1");
        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgType = 8;
        // The text content is FILE_NORMAL_CONTENT, a colon and the name, so report.pdf gives that
        // prefix followed by ":report.pdf".
        messageItem.content = ChatEntityConstants.FILE_NORMAL_CONTENT + ":" + name;
        JSONObject tempJson = new JSONObject();
        try {
            // Keys are renamed for the message: fileName becomes name, fileExt ext, fileSize size,
            // fileId file_id and fileTime mtime.
            tempJson.put("name", name);
            tempJson.put("ext", ext);
            tempJson.put("size", size);
            tempJson.put("file_id", fileid);
            tempJson.put("mtime", mtime);
            tempJson.put("unreadMonitor", unreadMonitor);

        } catch (JSONException e) {
            e.printStackTrace();
            bridge.onFail(DeviceUtils.getStringById(R.string.js_bridge_14));
            return;
        }
        messageItem.param = tempJson.toString();
        mBundle.putSerializable("ShareMsg", messageItem);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        // Asks the picker to hand its result back for further business handling.
        personContactResultBackType.setNeedOperateBusinessBack(true);
        // mBundle and the result type are captured from this method and read when the Runnable
        // runs.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(activity, ForwardingSelectActivity.class);
                intent.putExtras(mBundle);
                intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
                intent.putExtra("ActionType", 1);
                activity.startActivity(intent);

            }
        });
        // Success is sent with no data right after the launch is posted, not after the user picks
        // a target.
        bridge.onSuccess(null);
    }

}
