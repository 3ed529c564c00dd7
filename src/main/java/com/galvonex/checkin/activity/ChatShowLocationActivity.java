package com.galvonex.checkin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.Locale;

/**
 * Shows a location shared in a chat ("show_location", a YZJLocation): its name, address and
 * coordinates, and opens it in the phone's map app.
 */
public class ChatShowLocationActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_show_location);
        initActionBar(this);
        titleBar.setTopTitle(R.string.chat_location_title);
        Object extra = getIntent().getSerializableExtra("show_location");
        if (!(extra instanceof YZJLocation)) {
            finish();
            return;
        }
        final YZJLocation location = (YZJLocation) extra;
        ((TextView) findViewById(R.id.tv_location_name)).setText(location.getFeatureName());
        ((TextView) findViewById(R.id.tv_location_address)).setText(location.getAddress());
        ((TextView) findViewById(R.id.tv_location_position)).setText(String.format(Locale.US, "%.6f, %.6f",
                location.getLatitude(), location.getLongitude()));
        findViewById(R.id.btn_location_open_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(location);
            }
        });
    }

    private void openMap(YZJLocation location) {
        String label = location.getFeatureName() == null ? "" : Uri.encode(location.getFeatureName());
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", location.getLatitude(),
                location.getLongitude(), location.getLatitude(), location.getLongitude(), label));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, getString(R.string.chat_location_no_map));
        }
    }
}
