package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.client.R;

/**
 * A message list on its own screen: the list of NewMsgFragment of the given "ShowType" (public
 * account messages of "PublicId", a company's list of "networkId" ...), titled "GroupName".
 */
public class NewMsgActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_msg);
        initActionBar(this);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString("GroupName");
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitle(title);
        }
        if (savedInstanceState == null) {
            NewMsgFragment fragment = NewMsgFragment.newInstance(extras.getInt("ShowType"));
            fragment.setPublicId(extras.getString("PublicId"));
            fragment.setNetworkId(extras.getString("networkId"));
            fragment.setTitleBarVisible(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.new_msg_container, fragment).commit();
        }
    }
}
