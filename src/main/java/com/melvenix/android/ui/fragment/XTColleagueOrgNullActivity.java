package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * Shown when an organisation unit ("ParentOrgId") has nobody in it: the tip ("TipsContent", or the
 * default one) and, for an admin ("IsAdmin"), the way to invite colleagues into it.
 */
public class XTColleagueOrgNullActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_colleague_org_null);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_org_null_title);
        String tips = getIntent().getStringExtra("TipsContent");
        ((TextView) findViewById(R.id.org_null_tips)).setText(
                TextUtils.isEmpty(tips) ? getString(R.string.core_org_null_tips) : tips);
        View invite = findViewById(R.id.org_null_invite);
        invite.setVisibility(getIntent().getBooleanExtra("IsAdmin", false) ? View.VISIBLE : View.GONE);
        invite.setOnClickListener(v -> ActivityNavigator.openInviteColleague(this,
                getIntent().getStringExtra("from_activity")));
    }
}
