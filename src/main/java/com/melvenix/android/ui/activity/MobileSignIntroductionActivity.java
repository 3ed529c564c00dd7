package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** Tells what the older field check-in does; reached from the check-in screen and its settings. */
public class MobileSignIntroductionActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_intro);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.mobile_sign_introduction_title);
    }
}
