/*
 * Form for one participant's name and phone, used in two modes chosen by the is_input_number
 * extra. True opens it empty for a new entry; false fills it from the name and phone extras for an
 * edit. The confirm button validates the input and, only if validation passes, returns the text as
 * "name" and "phoneNumber" with RESULT_OK. The title also follows the mode.
 */
package com.telnomex.phone_meeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.telnomex_263_meeting.MeetingToast;

public class InputPhoneNumberActivity extends SwipeBackActivity {
    private EditText nameEdit;
    private EditText phoneEdit;
    private boolean inputNumberMode;
    private TextView sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_number);
        // The mode is read before initActionBar and initViews; initTitleBar and the prefill below
        // both depend on this field.
        inputNumberMode = getIntent().getBooleanExtra("is_input_number", false);
        initActionBar(this);
        initViews();
        if (!inputNumberMode) {
            String name = getIntent().getStringExtra("name");
            String phone = getIntent().getStringExtra("phone");
            nameEdit.setText(name);
            phoneEdit.setText(phone);
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", nameEdit.getText().toString());
                    intent.putExtra("phoneNumber", phoneEdit.getText().toString());
                    // The picker screen reads these extras only when the result is RESULT_OK.
                    // Leaving any other way gives a cancelled result, which it ignores.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 校验输入的数据
     */
    private boolean validateInput() {
        // Zero means no error; otherwise the first failing check picks the toast. The checks run
        // in order: empty name, empty phone, then a phone under 11 characters. For example,
        // "1380000" (7 characters) gets the confirm-number tip. Length is the only phone check.
        int message = 0;
        if (nameEdit.getText().toString().length() == 0) {
            message = R.string.input_party_name;
        } else if (phoneEdit.getText().toString().length() == 0) {
            message = R.string.input_party_phone;
        } else if (phoneEdit.getText().toString().length() < 11) {
            message = R.string.input_sure_phone;
        }

        if (message == 0) {
            return true;
        }

        MeetingToast.showToastRes(this, message);
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.titleBar.getTopTitleView().setVisibility(View.VISIBLE);
        if (inputNumberMode) {
            this.titleBar.setTopTitle(R.string.invites_input_phone);
        } else {
            this.titleBar.setTopTitle(R.string.edit_meeting_party);
        }
    }
}
