package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** The app was enabled: its logo and name, and to whom it is now open (extra_app_open_success_info). */
public class DredgeAppSuccessActivity extends SwipeBackActivity {

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.dredge_app_success_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success);
        initTitleBar(this);
        PortalModel portal = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        if (portal != null) {
            ((TextView) findViewById(R.id.tv_dredge_app_name)).setText(portal.getAppName());
            ImageLoader.displayImage(this, portal.getAppLogo(), (ImageView) findViewById(R.id.iv_dredge_app_logo),
                    R.drawable.app_img_app_normal);
        }
        ((TextView) findViewById(R.id.tv_dredge_app_info)).setText(getIntent().getStringExtra("extra_app_open_success_info"));
        findViewById(R.id.tv_dredge_app_done).setOnClickListener(v -> finish());
    }
}
