/*
 * Screen for creating a robot in a group. start() passes the group id and name as extras. onCreate
 * sets the layout, gets the activity-scoped view model, then runs init, reads the group info, adds
 * observers and applies the template, in that order. Submitting hands the group id to the view
 * model, and a posted create result shows a toast, opens the done screen and closes this one.
 */
package com.galvonex.robot.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.melvenix.android.dao.RobotTemplateUtil;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

public class RobotCreateActivity extends AbsRobotActivity {
    private RobotCreateViewModel viewModel;
    private String groupId;

    private void initGroupInfo() {
        // Read once here and kept for every later submit.
        groupId = getIntent().getStringExtra("GROUP_ID");
        findViewById(R.id.act_group_robot_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.submit2(groupId);
            }
        });
        // This local variable hides the inherited nameItem. It is the group-name row, not the
        // robot-name row.
        CommonListItem nameItem = findViewById(R.id.act_group_robot_create_cli_group_name);
        String groupName = getIntent().getStringExtra("GROUP_NAME");
        nameItem.getSingleHolder().setRightText(groupName);
    }

    private void observeViewModel() {
        // These observers are added on top of the ones from bindEvents. Both sets run and update
        // the same avatar view and name row.
        viewModel.getAvatarLiveData().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ImageLoader.displayImage(RobotCreateActivity.this, file.getPath(), avatarView, R.drawable.common_img_people, true);
            }
        });
        viewModel.getNameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                nameItem.getSingleHolder().setRightText(name);
            }
        });
        viewModel.getCreateResultLiveData().observe(this, new Observer<RobotCreateCtoModel>() {
            @Override
            public void onChanged(RobotCreateCtoModel createCtoModel) {
                ToastUtil.showToast(RobotCreateActivity.this, R.string.group_robot_create_success);
                // The robot name is read back from the name row's text, and the webhook comes from
                // the create response.
                RobotDoneActivity.start(RobotCreateActivity.this, nameItem.getSingleHolder().getRightText(), createCtoModel.getFullWebhook());
                // Closes the create screen so it does not stay behind the done screen.
                finish();
            }
        });
    }

    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, RobotCreateActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("GROUP_NAME", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.group_robot_create_title);
    }

    @Override
    public void openNameEditor() {
        String name = getViewModel().getNameLiveData().getValue();
        // A null or empty name is passed to the editor as "".
        EditNameActivity.startCreate(RobotCreateActivity.this, TextUtils.isEmpty(name) ? "" : name);
    }

    @Override
    public void openDescEditor() {
        String desc = getViewModel().getDescLiveData().getValue();
        EditDescActivity.startCreate(RobotCreateActivity.this, TextUtils.isEmpty(desc) ? "" : desc);
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_create);
        initActionBar(this);

        // Scoped to this activity, so the same model survives configuration changes.
        viewModel = RobotCreateViewModel.getInstance(RobotCreateActivity.this);
        // Must come after the view model is assigned, because init subscribes through
        // getViewModel.
        init();
        initGroupInfo();
        observeViewModel();
        // Comes last, after the listeners are attached, so the template's clickable flags stick.
        applyTemplate(RobotTemplateUtil.createTemplate(true));
    }
}
