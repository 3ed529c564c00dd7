package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.galvonex.contact.CommonInviteActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/** The administrator's area of the team: ordering the team's apps and inviting colleagues. */
public class ManagerAreaActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        initTitleBar(this);
        findViewById(R.id.manager_area_app_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityNewTask(ManagerAreaActivity.this, EnterpriseSortActivity.class);
            }
        });
        findViewById(R.id.manager_area_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityNewTask(ManagerAreaActivity.this, CommonInviteActivity.class);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.fag_myself_ll_manager_left_text);
    }
}
