package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The devices the account is signed in on (the server's list for the caller's token), one row each. */
public class ShowTrustedDeviceListActivity extends SwipeBackActivity {

    /** The caller's devices: "deviceId (push channel)" rows. */
    static class TrustedDevicesRequest extends Request<List<String>> {

        TrustedDevicesRequest(Response.ResponseCallback<List<String>> callback) {
            super(UrlUtils.buildUrl("openaccess/user/trustedDevices"), callback);
        }

        @Override
        protected boolean needOpenTokenInHeader() {
            return true;
        }

        @Override
        protected List<String> parse(String data) throws ParseException {
            List<String> rows = new ArrayList<>();
            try {
                JSONArray devices = new JSONArray(data);
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    String channel = device.optString("pushType");
                    rows.add(device.getString("deviceId") + (channel.isEmpty() ? "" : " (" + channel + ")"));
                }
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            return rows;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trusted_devices);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_trusted_devices_title);
        final ListView list = findViewById(R.id.trusted_device_list);
        NetworkClient.getInstance().enqueue(new TrustedDevicesRequest(new Response.ResponseCallback<List<String>>() {
            @Override
            protected void onSuccess(List<String> rows) {
                list.setAdapter(new ArrayAdapter<>(ShowTrustedDeviceListActivity.this, android.R.layout.simple_list_item_1, rows));
                findViewById(R.id.trusted_device_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtil.showToast(ShowTrustedDeviceListActivity.this, exception.getErrorMessage());
            }
        }));
    }
}
