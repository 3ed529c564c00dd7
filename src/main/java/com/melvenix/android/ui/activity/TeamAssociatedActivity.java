package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The team associated with the current one: its name, and the switch that shows the associated
 * team's messages together with this one's (UserPrefs relation).
 */
public class TeamAssociatedActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_team_associated);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_team_associated_title);
        String name = UserPrefs.getRelationNetworkName();
        boolean hasTeam = !TextUtils.isEmpty(UserPrefs.getRelationNetworkId());
        ((TextView) findViewById(R.id.team_associated_name)).setText(
                hasTeam ? name : getString(R.string.core_team_associated_none));
        CompoundButton relation = findViewById(R.id.team_associated_switch);
        relation.setEnabled(hasTeam);
        relation.setChecked(hasTeam && UserPrefs.isRelation());
        relation.setOnCheckedChangeListener((button, checked) -> {
            UserPrefs.setRelation(checked);
            UserPrefs.setChgRelation(true);
        });
    }
}
