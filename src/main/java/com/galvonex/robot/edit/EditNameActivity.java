/*
 * Screen for entering a robot name. It works like the description screen, but has no character
 * counter and has a control that clears the field. IS_CREATE selects a view model that only
 * validates or one that saves to the server. A non-null status shows a loading dialog and null
 * hides it; a posted result is returned as the NAME extra with RESULT_OK before the activity
 * finishes. onCreate binds the input first because initData writes to it, and assigns the view
 * model before observeResult uses it.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditNameActivity extends SwipeBackActivity {

    private EditText inputView;

    private AbsRobotEditViewModel viewModel;

    private void initData() {
        // The close control only empties the field; it submits nothing.
        findViewById(R.id.act_group_robot_edit_name_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });

        String content = "";
        if (getIntent().getBooleanExtra("IS_CREATE",false)) {
            content = getIntent().getStringExtra("NAME");
            viewModel = EditNameViewModel.obtain(this);
        } else {
            // Update mode requires the CTO_MODEL extra; its current name seeds the field and is
            // what the update view model compares against.
            RobotCtoModel robotCtoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateNameViewModel.obtain(EditNameActivity.this,robotCtoModel);
            content = robotCtoModel.getRobotName();
        }
        viewModel.getStatusLiveData().observe(EditNameActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showMessage((String) o);
            }

            public void showMessage(@Nullable String status) {
                if(status == null) {
                    LoadingDialogManager.getInstance().dismiss();
                } else {
                    LoadingDialogManager.getInstance().show(EditNameActivity.this,status,false,false);
                }
            }
        });


        // Null or empty starting text leaves the field blank; otherwise the cursor goes to the
        // end.
        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
            inputView.setSelection(content.length());
            inputView.requestFocus();
        }
    }


    private void observeResult() {
        viewModel.getResultLiveData().observe(EditNameActivity.this,
                new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        deliverResult((String) o);
                    }

                    // Receives null when an update's name matched the stored one, and still
                    // reports RESULT_OK.
                    public void deliverResult(String name) {
                        Intent intent = new Intent();
                        intent.putExtra("NAME", name);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }


    /**
     * Request code 1001 marks name results; description edits use 1002.
     */
    public static void startCreate(Activity activity, String oldName) {
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE",true);
        intent.putExtra("NAME", oldName);
        activity.startActivityForResult(intent, 1001);
    }
    public static void startUpdate(Activity activity, RobotCtoModel robotCtoModel, String groupId) {
        // The group id travels inside the serialized model so the name cache update can find the
        // right group.
        robotCtoModel.setGroupId(groupId);
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("IS_CREATE",false);
        intent.putExtra("CTO_MODEL", robotCtoModel);
        activity.startActivityForResult(intent, 1001);
    }

    private void initView() {
        inputView = findViewById(R.id.act_group_robot_edit_name_et);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_detail_name);
        titleBar.setRightBtnText(R.string.group_robot_done);

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so whitespace-only input is rejected as empty by submit.
                String content = inputView.getText().toString().trim();
                viewModel.submit(content);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_name);
        initActionBar(this);

        initView();

        initData();

        observeResult();

    }

}
