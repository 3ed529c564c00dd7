package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.request.SaveFieldsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.LoginContactUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the user's remarks on an external friend (extra "extra_friends_personid"): the remark
 * lines given in "extra_friends_remark_json" ([{type, name, value}]) are shown one an edit field,
 * and saving sends them back; the answer is OK with the new remarks ("extra_friends_remark_json").
 */
public class EditExtraFriendRemarkActivity extends SwipeBackActivity {

    private final List<LoginContact> remarks = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_extfriend_remark);
        initActionBar(this);
        android.widget.LinearLayout list = findViewById(R.id.extfriend_remark_list);
        try {
            JSONArray array = new JSONArray(String.valueOf(getIntent().getStringExtra("extra_friends_remark_json")));
            for (int i = 0; i < array.length(); i++) {
                LoginContact remark = LoginContact.parse(array.optJSONObject(i));
                if (remark != null) {
                    remarks.add(remark);
                }
            }
        } catch (org.json.JSONException e) {
            // no remarks yet
        }
        for (LoginContact remark : remarks) {
            EditText field = new EditText(this);
            field.setHint(remark.name);
            field.setText(remark.value);
            list.addView(field);
            fields.add(field);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.edit_remarks);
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
        List<LoginContact> edited = new ArrayList<>();
        for (int i = 0; i < remarks.size(); i++) {
            edited.add(LoginContactUtils.createContact(remarks.get(i).name, fields.get(i).getText().toString().trim(),
                    remarks.get(i).type));
        }
        final JSONArray json = LoginContactUtils.toJsonArray(edited);
        SaveFieldsRequest request = new SaveFieldsRequest("openaccess/extfriend/updateRemark", new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                setResult(RESULT_OK, new Intent().putExtra("extra_friends_remark_json", String.valueOf(json)));
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtil.show(EditExtraFriendRemarkActivity.this, exception.getErrorMessage());
            }
        });
        request.params.put("personId", getIntent().getStringExtra("extra_friends_personid"));
        request.params.put("customRemark", String.valueOf(json));
        NetworkClient.getInstance().send(request);
    }
}
