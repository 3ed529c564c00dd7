package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SaveFieldsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;


/**
 * Edits the user's name card (name, job, department, company, phone, e-mail); saving sends it to
 * the server and answers OK, so the card is loaded again.
 */
public class EditMyNameCardActivity extends SwipeBackActivity {

    private static final String[] FIELDS = {"name", "jobTitle", "department", "companyName", "phone", "email"};
    private final EditText[] edits = new EditText[FIELDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_my_namecard);
        int[] ids = {R.id.edit_card_name, R.id.edit_card_job, R.id.edit_card_department, R.id.edit_card_company,
                R.id.edit_card_phone, R.id.edit_card_email};
        for (int i = 0; i < ids.length; i++) {
            edits[i] = (EditText) findViewById(ids[i]);
        }
        initActionBar(this);
        NetworkClient.getInstance().send(new GetCustomCardinfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo card) {
                if (card != null) {
                    String[] values = {card.name, card.jobTitle, card.department, card.eName, card.defaultPhone, card.email};
                    for (int i = 0; i < values.length; i++) {
                        edits[i].setText(values[i]);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_edit_namecard_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        SaveFieldsRequest request = new SaveFieldsRequest("openaccess/user/customcard/update", new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtil.show(EditMyNameCardActivity.this, getString(R.string.contact_error_picture_save));
            }
        });
        for (int i = 0; i < FIELDS.length; i++) {
            request.params.put(FIELDS[i], edits[i].getText().toString().trim());
        }
        NetworkClient.getInstance().send(request);
    }
}
