package com.galvonex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvonex.location.data.YZJLocation;
import com.melvenix.client.R;

/**
 * Picks a location to send: the device's last known position (or the one handed in), named and
 * addressed by the user. The result carries the YZJLocation under "location" (RESULT_OK).
 */
public class SelectLocationActivityV2 extends Activity {

    public static final String EXTRA_LOCATION = "location";
    private static final String EXTRA_START = "start_location";
    private static final String EXTRA_ONLY_CURRENT = "only_current";

    private YZJLocation location;

    /** start: where to begin (null: the device's position); onlyCurrent: the place's name is not edited. */
    public static Intent createIntent(Context context, YZJLocation start, boolean onlyCurrent) {
        Intent intent = new Intent(context, SelectLocationActivityV2.class);
        intent.putExtra(EXTRA_START, start);
        intent.putExtra(EXTRA_ONLY_CURRENT, onlyCurrent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location_v2);
        location = (YZJLocation) getIntent().getSerializableExtra(EXTRA_START);
        if (location == null) {
            location = lastKnown();
        }
        TextView coords = findViewById(R.id.tv_select_location_coords);
        final EditText name = findViewById(R.id.et_select_location_name);
        final EditText address = findViewById(R.id.et_select_location_address);
        name.setEnabled(!getIntent().getBooleanExtra(EXTRA_ONLY_CURRENT, false));
        if (location == null) {
            coords.setText(R.string.select_location_unknown);
        } else {
            coords.setText(getString(R.string.select_location_coords, location.getLatitude(), location.getLongitude()));
            name.setText(location.getFeatureName());
            address.setText(location.getAddress());
        }
        findViewById(R.id.btn_select_location_send).setOnClickListener(v -> {
            if (location == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            String placeName = name.getText().toString().trim();
            location.setFeatureName(TextUtils.isEmpty(placeName) ? address.getText().toString().trim() : placeName);
            location.setAddress(address.getText().toString().trim());
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_LOCATION, location));
            finish();
        });
    }

    /** The newest position that any provider knows, or null (no permission, none known). */
    private YZJLocation lastKnown() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location found = manager.getLastKnownLocation(provider);
            if (found != null && (best == null || found.getTime() > best.getTime())) {
                best = found;
            }
        }
        if (best == null) {
            return null;
        }
        YZJLocation result = new YZJLocation(best.getLatitude(), best.getLongitude());
        result.setAccuracy(best.getAccuracy());
        result.setTime(best.getTime());
        return result;
    }
}
