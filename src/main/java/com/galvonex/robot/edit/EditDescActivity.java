/*
 * Screen for entering a robot description, in create or update mode as chosen by the IS_CREATE
 * extra. In create mode the text is only checked and returned; in update mode the view model saves
 * it to the server first. The activity connects the input field, a remaining-character counter and
 * the title bar's done button to the view model. It shows a loading dialog while the status is
 * non-null and, when a result arrives, returns it as the DESC extra with RESULT_OK and finishes.
 * onCreate must bind views before initData, which must assign the view model before observeResult.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditDescActivity extends SwipeBackActivity {
    private TextView countView;
    private EditText inputView;

    private AbsRobotEditViewModel viewModel;

    /**
     * Picks the view model from the launch intent and seeds the field; update mode requires the
     * CTO_MODEL extra, whose description becomes the starting text.
     */
    private void initData() {
        String content = "";
        if (getIntent().getBooleanExtra("IS_CREATE",false)) {
            content = getIntent().getStringExtra("DESC");
            viewModel = EditDescViewModel.obtain(this);
        } else {
            RobotCtoModel robotCtoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateDescViewModel.obtain(EditDescActivity.this,robotCtoModel);
            content = robotCtoModel.getRobotDesc();
        }
        viewModel.getStatusLiveData().observe(EditDescActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showMessage((String) o);
            }

            public void showMessage(@Nullable String status) {
                // A null status closes the loading dialog; any non-null string opens it with that
                // string as the message.
                if(status == null) {
                    LoadingDialogManager.getInstance().dismiss();
                } else {
                    LoadingDialogManager.getInstance().show(EditDescActivity.this,status,false,false);
                }
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                // Shows how many of 50 characters remain, e.g. 12 typed gives 38; the watcher is
                // added before the setText below, so the count is also right on open.
                countView.setText(String.valueOf(50 - len));
            }
        });

        // Null or empty starting text leaves the field blank; otherwise the cursor is placed at
        // its end.
        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
            inputView.setSelection(content.length());
            inputView.requestFocus();
        }
    }


    private void observeResult() {
        viewModel.getResultLiveData().observe(EditDescActivity.this,
                new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        deliverResult((String) o);
                    }

                    // Also runs with a null desc when an update left the text unchanged, still
                    // finishing with RESULT_OK.
                    public void deliverResult(String desc) {
                        Intent intent = new Intent();
                        intent.putExtra("DESC", desc);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }


    /**
     * Request code 1002 lets the caller tell description results from name results, which use
     * 1001.
     */
    public static void startCreate(Activity activity, String oldName) {
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE",true);
        intent.putExtra("DESC", oldName);
        activity.startActivityForResult(intent, 1002);
    }
    public static void startUpdate(Activity activity, RobotCtoModel robotCtoModel, String groupId) {
        // Sets the group id on the model before it is serialized, so the update view model can key
        // its cache write by group.
        robotCtoModel.setGroupId(groupId);
        Intent intent = new Intent(activity, EditDescActivity.class);
        intent.putExtra("IS_CREATE",false);
        intent.putExtra("CTO_MODEL", robotCtoModel);
        activity.startActivityForResult(intent, 1002);
    }

    private void initView() {
        inputView = findViewById(R.id.act_group_robot_edit_desc_et);
        countView = findViewById(R.id.act_group_robot_edit_desc_count);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_detail_desc);
        titleBar.setRightBtnText(R.string.group_robot_done);

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty in submit.
                String content = inputView.getText().toString().trim();
                viewModel.submit(content);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_desc);
        initActionBar(this);

        initView();

        initData();

        observeResult();

    }

}
