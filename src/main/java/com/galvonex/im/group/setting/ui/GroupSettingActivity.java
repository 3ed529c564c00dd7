package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Group chat settings (opened from the chat's title bar): name and avatar, members and managers,
 * push, top and favourite switches, classification, clearing the records and leaving the group.
 * GroupSettingView shows them, GroupSettingPresenter does the work.
 */
public class GroupSettingActivity extends SwipeBackActivity {

    private GroupSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_setting);
        initActionBar(this);
        presenter = new GroupSettingPresenter(this);
        GroupSettingView view = new GroupSettingView(this, presenter);
        presenter.setView(view);
        view.initViews();
        presenter.start(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.finishWithResult(null);
    }
}
