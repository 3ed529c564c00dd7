package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.iview.IActivityResultView;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Organisation management of an admin: the company logo, which NavOrgManagePresenter takes from
 * the camera or the gallery, crops and uploads; the uploaded picture's address is shown.
 */
public class NavOrgManagementActivity extends SwipeBackActivity implements IActivityResultView {

    private NavOrgManagePresenter presenter;
    private TextView logoLabel;
    private ImageView logoImage;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.nav_org_management_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nav_org_management);
        initTitleBar(this);
        logoLabel = findViewById(R.id.tv_org_logo_label);
        logoImage = findViewById(R.id.iv_org_logo);
        presenter = new NavOrgManagePresenter(this);
        presenter.setView(this);
        presenter.start();
        // The presenter's onBackPressed opens the photo source chooser.
        findViewById(R.id.rl_org_logo).setOnClickListener(v -> presenter.onBackPressed());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showTip(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLabel(String label) {
        logoLabel.setText(label);
        ImageLoader.displayImage(this, label, logoImage, R.drawable.app_img_app_normal);
    }
}
