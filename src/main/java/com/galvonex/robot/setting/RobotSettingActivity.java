/*
 * Shows and edits one group robot's settings: name, description, avatar, enable switch,
 * configuration entry, webhook, and a remove action. The robot and group id arrive as intent
 * extras and go to an activity-scoped RobotTemplateSettingViewModel. The screen is drawn first
 * from that extra, then redrawn as the view model's LiveData delivers the refreshed robot,
 * template, config type, config text and webhook visibility. User actions flow the other way: the
 * switch and the remove dialog call the view model, and its enabled and removed streams feed back
 * into the switch and the closing result. Every exit through finish returns RESULT_OK with the
 * current robot and a removed flag.
 */
package com.galvonex.robot.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.melvenix.android.dao.RobotTemplateUtil;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.galvonex.robot.helper.RobotConfigHelper;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.robot.widget.WebHookView;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class RobotSettingActivity extends AbsRobotActivity {
    private RobotTemplateSettingViewModel viewModel;
    private SwitchCompat enableSwitch;
    private TextView statusText;
    private CommonListItem configItem;
    private WebHookView webhookView;

    /**
     * Both launchers put the robot under CTO_MODEL and the group id under GROUP_ID, the two keys
     * loadData reads back. This one lets the caller receive the robot and removed flag set in
     * finishWithResult.
     */
    public static void startForResult(Activity activity, RobotCtoModel robot, String groupId, int requestId) {
        Intent it = new Intent(activity, RobotSettingActivity.class);
        it.putExtra("CTO_MODEL", robot);
        it.putExtra("GROUP_ID", groupId);
        activity.startActivityForResult(it, requestId);
    }

    /**
     * Opens the same screen without asking for a result, so no caller receives what
     * finishWithResult sets.
     */
    public static void start(Context activity, RobotCtoModel robot, String groupId) {
        Intent it = new Intent(activity, RobotSettingActivity.class);
        it.putExtra("CTO_MODEL", robot);
        it.putExtra("GROUP_ID", groupId);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_setting);
        initActionBar(this);
        // ViewModelProviders scopes this to the activity, so repeated calls for it return the same
        // instance.
        viewModel = RobotTemplateSettingViewModel.obtain(this);
        init();//在init之前赋值
        loadData();
    }

    /**
     * Called once with the intent's robot and again for every robotLiveData value. An empty
     * description shows the "none" text in the list item and hides the description view. A
     * non-empty one clears the item's right text and shows the full text below it.
     */
    private void bindRobot(RobotCtoModel robot) {
        nameItem.getSingleHolder().setRightText(robot.getRobotName());

        descItem.getSingleHolder()
                .getRightTextView()
                .setText(TextUtils.isEmpty(robot.getRobotDesc()) ?
                        getString(R.string.group_robot_create_name_none) :
                        null);

        descView.setVisibility(TextUtils.isEmpty(robot.getRobotDesc()) ? View.GONE : View.VISIBLE);
        descView.setText(robot.getRobotDesc());

        ImageLoader.loadImage(this, RobotCtoModel.formatRealImgUrl(robot.getRobotImg()), avatarView);
        // setChecked fires the switch listener only when the state changes. setEnabled then finds
        // the value equal to robot.isEnable() and returns without a request, so only the status
        // text is updated.
        if (enableSwitch != null) {
            enableSwitch.setChecked(robot.isEnable());
        }
    }

    private void loadData() {
        // The robot extra must be present, because setup, bindRobot and refresh all dereference
        // it.
        RobotCtoModel robot = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
        String groupId = getIntent().getStringExtra("GROUP_ID");
        // setup posts the config type, webhook flag and template before any observer exists.
        // LiveData keeps the last posted value, so the observers registered below still receive
        // them.
        viewModel.setup(robot, groupId);

        // Looks up the views first so bindRobot finds the switch.
        bindViews();

        bindRobot(robot);
        observeViewModel();

        // Runs last, so the server copy and template list arrive after every observer is in place.
        viewModel.refresh();
    }

    private void bindViews() {
        enableSwitch = findViewById(R.id.act_group_robot_setting_sc_status);
        statusText = findViewById(R.id.act_group_robot_setting_status_tip);
        configItem = findViewById(R.id.act_group_robot_setting_config);
        webhookView = findViewById(R.id.act_group_robot_setting_whv);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setEnabled(isChecked);
                // The label follows the switch at once, before the request completes. If the
                // request fails, enabledLiveData flips the switch back, which re-runs this
                // listener and restores the label.
                statusText.setText(isChecked ? R.string.group_robot_status_enable : R.string.group_robot_status_disable);
            }
        });
        findViewById(R.id.act_group_robot_setting_remove)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal happens only after the user confirms; its outcome arrives
                        // through removedLiveData.
                        DialogFactory.showConfirmDialog(RobotSettingActivity.this,
                                "",
                                getString(R.string.group_robot_status_remove_tip),
                                getString(R.string.cancel),
                                null,
                                getString(R.string.sure),
                                new MyDialogBase.DialogConfirmListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        viewModel.delete();
                                    }
                                });

                    }
                });
    }

    private void observeViewModel() {
        // Receives the value after an enable request. On success the switch already holds it, so
        // nothing fires. On failure the switch reverts.
        viewModel.getEnabledLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                applyCheckedState(o);
            }

            private void applyCheckedState(Boolean o) {
                enableSwitch.setChecked(o);
            }
        });
        viewModel.getRemovedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean removed) {
                // Any posted value closes the screen as removed; only delete() posts to this
                // stream.
                finishWithResult(true);
            }
        });
        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robotCtoModel) {
                bindRobot(robotCtoModel);
            }
        });
        // Only saveAvatar posts here, after the server has accepted the uploaded URL.
        viewModel.getAvatarLiveData2().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                ImageLoader.loadImage(RobotSettingActivity.this, RobotCtoModel.formatRealImgUrl(url), avatarView);
            }
        });
        viewModel.getTemplateLiveData().observe(this, new Observer<RobotTemplate>() {
            @Override
            public void onChanged(RobotTemplate template) {
                applyTemplate(template);
            }
        });
        viewModel.getConfigTypeLiveData().observe(this, new Observer<ConfigType>() {
            @Override
            public void onChanged(ConfigType configType) {
                applyConfigType(configType);
            }
        });
        viewModel.getWebhookLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                applyWebhookVisible(aBoolean);
            }

            private void applyWebhookVisible(Boolean aBoolean) {
                // Showing the webhook also starts tracking the robot, so the webhook text follows
                // each refreshed model.
                if (aBoolean) {
                    webhookView.setVisibility(View.VISIBLE);
                    observeWebhook();
                } else {
                    webhookView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * TEMPLATE leaves the title and click action to observeTemplate, because they need the fetched
     * template. CUSTOM needs no template and shows a fixed done text with the help action. GONE
     * hides the entry.
     */
    private void applyConfigType(ConfigType configType) {
        switch (configType) {
            case TEMPLATE:
                configItem.setVisibility(View.VISIBLE);
                observeTemplate();
                break;
            case CUSTOM:
                configItem.setVisibility(View.VISIBLE);
                configItem.getSingleHolder()
                        .setRightTextRes(R.string.group_robot_done_config);
               RobotConfigHelper.bindHelpClick(configItem);
                break;
            case GONE:
                configItem.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a second robotLiveData observer next to the one in observeViewModel. On registration it
     * receives the current robot, then each refreshed one.
     */
    private void observeWebhook() {
        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robotCtoModel) {
                bindWebhook(robotCtoModel);
            }

            private void bindWebhook(RobotCtoModel robotCtoModel) {
                webhookView.setWebHook(robotCtoModel.getFullWebhook());
            }
        });
    }

    private void observeTemplate() {
        viewModel.getTemplateLiveData().observe(this, new Observer<RobotTemplate>() {
            @Override
            public void onChanged(final RobotTemplate template) {
                bindJump(template);
            }

            // Each template delivery replaces the entry's title and click action. The robot's
            // webhook, name and image are read only when the entry is clicked, so they reflect the
            // latest model.
            private void bindJump(final RobotTemplate template) {
                configItem.getSingleHolder()
                        .setMainTitle(template.getConfigJumpTitle());
                configItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 110 is the same value that
                        // RobotTemplateSettingViewModel.handleActivityResult matches before
                        // reloading the config data.
                        RobotTemplateUtil.openConfigRobot(RobotSettingActivity.this, template,
                                viewModel.getGroupId(),
                                viewModel.getRobot().getFullWebhook(),
                                viewModel.getRobot().getRobotName(),
                                viewModel.getRobot().getRobotImg(),
                                null,
                                110);
                    }
                });
            }
        });
        // The text fetched from the template's data URL replaces the entry's right-hand text.
        viewModel.getConfigDataLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showConfigName(s);
            }

            private void showConfigName(String s) {
                configItem.getSingleHolder()
                        .setRightText(s);
            }
        });
    }

    /**
     * Calls super.finish() because finish() is overridden to come back here; calling it instead
     * would recurse without end.
     */
    private void finishWithResult(boolean removed) {
        Intent it = new Intent();
        it.putExtra("CTO_MODEL", viewModel.getRobot());
        it.putExtra("REMOVE", removed);
        setResult(Activity.RESULT_OK, it);
        super.finish();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.group_robot_detail_title_setting);
    }

    @Override
    public void openNameEditor() {
        EditNameActivity.startUpdate(this, viewModel.getRobot(), viewModel.getGroupId());
    }

    @Override
    public void openDescEditor() {
        EditDescActivity.startUpdate(this, viewModel.getRobot(), viewModel.getGroupId());
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void finish() {
        finishWithResult(false);
    }
}
