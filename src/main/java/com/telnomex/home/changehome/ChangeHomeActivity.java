package com.telnomex.home.changehome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

/** Picks the page the home shows: the messages or the workbench; the home comes back on it. */
public class ChangeHomeActivity extends SwipeBackActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_home);
        initTitleBar(this);
        findViewById(R.id.change_home_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome(true);
            }
        });
        findViewById(R.id.change_home_workbench).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome(false);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.my_home);
    }

    private void backHome(boolean messages) {
        Intent intent = new Intent(this, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_homeMain_goto_newsMsgfragment", messages);
        startActivity(intent);
        finish();
    }
}
