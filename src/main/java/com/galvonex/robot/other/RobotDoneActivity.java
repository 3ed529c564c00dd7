package com.galvonex.robot.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.robot.helper.RobotConfigHelper;
import com.galvonex.robot.widget.WebHookView;

/**
 * Shown once a robot was created: its name and the webhook address to post to, which can be
 * copied; the help page tells how to use it, done closes the screen.
 */
public class RobotDoneActivity extends SwipeBackActivity {
    private static final String EXTRA_NAME = "ROBOT_NAME";
    private static final String EXTRA_WEBHOOK = "ROBOT_WEBHOOK";

    public static void start(Context context, String robotName, String webhook) {
        Intent intent = new Intent(context, RobotDoneActivity.class);
        intent.putExtra(EXTRA_NAME, robotName);
        intent.putExtra(EXTRA_WEBHOOK, webhook);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_done);
        initActionBar(this);
        ((TextView) findViewById(R.id.act_group_robot_done_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        ((WebHookView) findViewById(R.id.act_group_robot_done_webhook)).setWebHook(getIntent().getStringExtra(EXTRA_WEBHOOK));
        RobotConfigHelper.bindHelpClick(findViewById(R.id.act_group_robot_done_config));
        findViewById(R.id.act_group_robot_done_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.group_robot_create_success);
    }
}
