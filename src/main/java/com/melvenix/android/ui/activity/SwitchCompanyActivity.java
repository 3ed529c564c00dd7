package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.manager.HomeLauncher;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyRefreshEvent;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Switches the session to another of the user's companies ("networkid"): the company becomes the
 * current network (same token), its eid the user's open eid, and the home opens again on it.
 */
public class SwitchCompanyActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_company);
        String networkId = getIntent().getStringExtra("networkid");
        CompanyContact target = null;
        for (CompanyContact c : new MyCompanyDataHelper(this).queryAll()) {
            if (TextUtils.equals(c.networkId, networkId) || TextUtils.equals(c.eid, networkId)) {
                target = c;
            }
        }
        if (target == null) {
            ToastUtil.showToast(this, R.string.core_switch_company_unknown);
            finish();
            return;
        }
        UserPrefs.saveNetworkCredentials(UserPrefs.getToken(), UserPrefs.getTokenSecret(), target.networkId);
        if (!TextUtils.isEmpty(target.eid)) {
            Me me = Me.get();
            me.open_eid = target.eid;
            me.open_companyName = target.networkName;
            Me.putOpenInfo(me);
        }
        EventBusHelper.post(new CompanyRefreshEvent());
        HomeLauncher.getInstance().launch(this);
        finish();
    }
}
