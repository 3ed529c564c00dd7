package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.utils.LastLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Places a check-in point of a sign group: the point is put at the phone's current position and
 * named by the user; the result goes back to the caller with the caller's own data. The group's
 * other points come along so that the count of points is shown.
 */
public class MobileSetCheckPointMapActivity extends SwipeBackActivity {

    public static final String EXTRA_DATA = "extra_checkpoint_data";
    public static final String EXTRA_COUNT_ID = "extra_checkpoint_count_id";
    public static final String RESULT_LATITUDE = "latitude";
    public static final String RESULT_LONGITUDE = "longitude";
    public static final String RESULT_NAME = "featurename";
    /** A check point being edited (CheckPointInfo): it comes back moved here and renamed. */
    public static final String EXTRA_POINT = "setcheckpointinfokey";

    private Location position;
    private List<SignPointInfo> signPoints = new ArrayList<>();

    /**
     * The point list goes through the ObjectHolder, as for the check-point screen; it is read once.
     */
    public static void start(Activity activity, Bundle data, String countId, List<SignPointInfo> list, int requestCode) {
        Intent intent = new Intent(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_COUNT_ID, countId);
        ObjectHolder.getInstance().setObject(list);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Moves the check point edited on the check-point screen to the phone's position. */
    public static void start(Activity activity, String fromWhere, int bounds, CheckPointInfo point, int requestCode) {
        Intent intent = new Intent(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("preboundsvalue", bounds);
        intent.putExtra(EXTRA_POINT, point);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_checkpoint_map);
        initActionBar(this);
        titleBar.setTopTitle(R.string.checkpoint_map_title);
        Object held = ObjectHolder.getInstance().getObject();
        if (held instanceof List) {
            signPoints = (List<SignPointInfo>) held;
        }
        ObjectHolder.getInstance().clear();

        TextView countView = (TextView) findViewById(R.id.tv_checkpoint_count);
        countView.setText(getString(R.string.checkpoint_count, signPoints.size()));
        TextView positionView = (TextView) findViewById(R.id.tv_checkpoint_position);
        position = LastLocation.get(this);
        positionView.setText(position == null ? getString(R.string.attend_locate_failed)
                : String.format(Locale.US, "%.6f, %.6f", position.getLatitude(), position.getLongitude()));
        final EditText nameView = (EditText) findViewById(R.id.et_checkpoint_name);
        findViewById(R.id.btn_checkpoint_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(nameView.getText().toString().trim());
            }
        });
    }

    private void confirm(String name) {
        if (position == null) {
            ToastUtil.show(this, getString(R.string.attend_locate_failed));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.checkpoint_name_empty));
            return;
        }
        Intent result = new Intent();
        Bundle data = getIntent().getBundleExtra(EXTRA_DATA);
        if (data != null) {
            result.putExtras(data);
        }
        result.putExtra(EXTRA_COUNT_ID, getIntent().getStringExtra(EXTRA_COUNT_ID));
        result.putExtra(RESULT_LATITUDE, position.getLatitude());
        result.putExtra(RESULT_LONGITUDE, position.getLongitude());
        result.putExtra(RESULT_NAME, name);
        CheckPointInfo point = (CheckPointInfo) getIntent().getSerializableExtra(EXTRA_POINT);
        if (point != null) {
            point.positionName = name;
            point.latitude = position.getLatitude();
            point.longitude = position.getLongitude();
            result.putExtra(EXTRA_POINT, point);
        }
        setResult(RESULT_OK, result);
        finish();
    }

}
