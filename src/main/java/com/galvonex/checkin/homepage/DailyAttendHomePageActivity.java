package com.galvonex.checkin.homepage;

import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.checkin.utils.AttendRecordUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.galvonex.checkin.utils.LastLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily attendance home: today's sign records of the user and the sign button, which signs
 * in at the phone's last known position. Opened from the workbench, the reminder notification and
 * the check-in shortcut; the extra "autosign" asks for an immediate sign-in.
 */
public class DailyAttendHomePageActivity extends SwipeBackActivity {

    public static final String EXTRA_AUTO_SIGN = "autosign";

    private TextView signView;
    private TextView emptyView;
    private ArrayAdapter<String> recordAdapter;
    private final List<String> recordIds = new ArrayList<>();
    private String signRecordId;
    private boolean compositeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_home);
        initActionBar(this);
        titleBar.setTopTitle(R.string.attend_home_title);
        TextView dateView = (TextView) findViewById(R.id.tv_attend_date);
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date()));
        signView = (TextView) findViewById(R.id.tv_attend_sign);
        emptyView = (TextView) findViewById(R.id.tv_attend_empty);
        ListView recordList = (ListView) findViewById(R.id.lv_attend_records);
        recordAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        recordList.setAdapter(recordAdapter);
        recordList.setEmptyView(emptyView);
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        loadRecords();
        if (getIntent().getBooleanExtra(EXTRA_AUTO_SIGN, false)) {
            signIn();
        }
    }

    /** The sign button; the check-in model signs through it. */
    public View getSignView() {
        return signView;
    }

    /** Id of the last sign record of today, null before the first sign-in. */
    public String getSignRecordId() {
        return signRecordId;
    }

    /**
     * Positions come from the phone's own location service (WGS-84) and are sent as they are, so
     * no conversion to the map's coordinate system is needed.
     */
    public boolean needsCoordinateConvert() {
        return false;
    }

    /** An offline sign (kept by its shoot id) has reached the server: the records are read again. */
    public void handleOfflineSign(String shootId) {
        loadRecords();
    }

    /** After a sign of a composite point: out is true for every point but the start of work. */
    public void refreshCompositeState(boolean out) {
        compositeOut = out;
        signView.setText(out ? R.string.attend_sign_out : R.string.attend_sign_in);
        loadRecords();
    }


    private void signIn() {
        if (!AttendRecordUtils.isCheckinEnabled()) {
            ToastUtil.show(this, getString(R.string.attend_no_sign_group));
            return;
        }
        Location location = LastLocation.get(this);
        if (location == null) {
            ToastUtil.show(this, getString(R.string.attend_locate_failed));
            return;
        }
        signView.setEnabled(false);
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
                CommonBusinessPacket.sign(location.getLatitude(), location.getLongitude(),
                        location.getLatitude(), location.getLongitude(), AttendRecordUtils.getWifiSsid(),
                        "", time, deviceId == null ? "" : deviceId),
                getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket t) {
                        signView.setEnabled(true);
                        JSONObject json = t.mJsonObject;
                        if (json != null && json.optBoolean("status")) {
                            signRecordId = json.optString("id", null);
                            ToastUtil.show(DailyAttendHomePageActivity.this, getString(R.string.attend_sign_success));
                            loadRecords();
                        } else {
                            String msg = json == null ? null : json.optString("errormsg", null);
                            ToastUtil.show(DailyAttendHomePageActivity.this,
                                    TextUtils.isEmpty(msg) ? getString(R.string.attend_sign_failed) : msg);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket t, AbsException e) {
                        signView.setEnabled(true);
                        ToastUtil.show(DailyAttendHomePageActivity.this, getString(R.string.attend_sign_failed));
                    }
                });
    }

    private void loadRecords() {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
                CommonBusinessPacket.getSignsList(), getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket t) {
                        showRecords(t.mJsonObject);
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket t, AbsException e) {
                        emptyView.setText(R.string.attend_records_failed);
                    }
                });
    }

    private void showRecords(JSONObject json) {
        JSONArray signs = json == null ? null : json.optJSONArray("signs");
        List<String> rows = new ArrayList<>();
        recordIds.clear();
        if (signs != null) {
            for (int i = 0; i < signs.length(); i++) {
                JSONObject sign = signs.optJSONObject(i);
                if (sign == null) {
                    continue;
                }
                String place = sign.optString("featurename", "");
                rows.add(formatTime(sign.optString("time", "")) + (TextUtils.isEmpty(place) ? "" : "  " + place));
                recordIds.add(sign.optString("id", null));
            }
        }
        if (!recordIds.isEmpty()) {
            signRecordId = recordIds.get(recordIds.size() - 1);
        }
        emptyView.setText(R.string.attend_records_empty);
        recordAdapter.clear();
        recordAdapter.addAll(rows);
        if (!compositeOut) {
            signView.setText(rows.isEmpty() ? R.string.attend_sign_in : R.string.attend_sign_out);
        }
    }

    /** yyyyMMddHHmmss as HH:mm; any other text is shown as it is. */
    static String formatTime(String time) {
        if (time != null && time.length() == 14) {
            return time.substring(8, 10) + ":" + time.substring(10, 12);
        }
        return time;
    }
}
