package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;

import org.json.JSONObject;

/**
 * JS 'selectMobileContact': the user picks one phone number from the phone's contacts (the
 * picker grants access to that one contact only); answers its name and number, or fails when
 * the user backs out.
 */
public class SelectMobileContactOperation extends ActivityOperation implements ActivityResultListener {

    public SelectMobileContactOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);
        try {
            mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI), RequestCodes.SELECT_MOBILE_CONTACT);
        } catch (ActivityNotFoundException e) {
            callback.onFail("no contacts app");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.SELECT_MOBILE_CONTACT) {
            return false;
        }
        Uri contact = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || contact == null) {
            callback.onFail("cancelled");
            return true;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = mActivity.getContentResolver().query(contact, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                callback.onFail("no such contact");
                return true;
            }
            JSONObject person = new JSONObject();
            person.put("name", cursor.getString(0));
            person.put("phone", cursor.getString(1));
            callback.onSuccess(person);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
        return true;
    }
}
