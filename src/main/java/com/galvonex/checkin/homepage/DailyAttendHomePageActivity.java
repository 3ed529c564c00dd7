package com.galvonex.checkin.homepage;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.model.DailyCheckInModel;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.checkin.utils.LastLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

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
public class DailyAttendHomePageActivity extends SwipeBackActivity implements DailyCheckInModel.Listener {

    public static final String EXTRA_AUTO_SIGN = "autosign";

    private TextView signView;
    private TextView emptyView;
    private ArrayAdapter<String> recordAdapter;
    private final List<String> recordIds = new ArrayList<>();
    private String signRecordId;
    private boolean compositeOut;
    private DailyCheckInModel checkInModel;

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
        checkInModel = new DailyCheckInModel(this, this);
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
        checkInModel.sign(location.getLatitude(), location.getLongitude(), "");
    }

    private void loadRecords() {
        checkInModel.loadRecords();
    }

    @Override
    public void onSigned(String recordId) {
        signView.setEnabled(true);
        signRecordId = recordId;
        ToastUtil.show(this, getString(R.string.attend_sign_success));
        loadRecords();
    }

    @Override
    public void onSignFailed(String message) {
        signView.setEnabled(true);
        ToastUtil.show(this, TextUtils.isEmpty(message) ? getString(R.string.attend_sign_failed) : message);
    }

    @Override
    public void onRecordsLoaded(boolean fromServer, List<DASignData> records) {
        if (!fromServer && records.isEmpty()) {
            emptyView.setText(R.string.attend_records_failed);
        } else {
            emptyView.setText(R.string.attend_records_empty);
        }
        List<String> rows = new ArrayList<>();
        recordIds.clear();
        SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (DASignData sign : records) {
            String place = sign.feature;
            rows.add(hourMinute.format(new Date(sign.time)) + (TextUtils.isEmpty(place) ? "" : "  " + place));
            recordIds.add(sign.recordId);
        }
        if (!recordIds.isEmpty()) {
            signRecordId = recordIds.get(recordIds.size() - 1);
        }
        recordAdapter.clear();
        recordAdapter.addAll(rows);
        if (!compositeOut) {
            signView.setText(rows.isEmpty() ? R.string.attend_sign_in : R.string.attend_sign_out);
        }
    }
}
