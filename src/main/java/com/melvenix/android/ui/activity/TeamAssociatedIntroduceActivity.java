package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** Shown once before the associated teams: what associating teams does, and a button to go on. */
public class TeamAssociatedIntroduceActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_team_associated_introduce);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_team_associated_title);
        findViewById(R.id.team_associated_start).setOnClickListener(v -> {
            startActivity(new Intent(this, TeamAssociatedActivity.class));
            finish();
        });
    }
}
