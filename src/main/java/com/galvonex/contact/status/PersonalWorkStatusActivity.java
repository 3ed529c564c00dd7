package com.galvonex.contact.status;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in person's work status: its text, kept (with its emoji) in the person's cached
 * workStatusJson; saving posts a StatusChangeEvent for the person and returns RESULT_OK.
 */
public class PersonalWorkStatusActivity extends SwipeBackActivity {

    private EditText statusEdit;
    private StatusInfo current = new StatusInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_work_status);
        initTitleBar(this);
        statusEdit = findViewById(R.id.work_status_et_text);
        PersonDetail me = PersonCache.getInstance().getPersonDetail(Me.get().id);
        if (me != null && !TextUtils.isEmpty(me.workStatusJson)) {
            current = new StatusInfo(me.workStatusJson);
            statusEdit.setText(current.getStatus());
        }
        findViewById(R.id.work_status_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(statusEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.work_status_title);
    }

    private void save(String text) {
        PersonDetail me = PersonCache.getInstance().getPersonDetail(Me.get().id);
        if (me == null) {
            finish();
            return;
        }
        try {
            JSONObject status = new JSONObject();
            status.put("emoji", current.getEmoji());
            status.put("status", text);
            me.workStatusJson = TextUtils.isEmpty(text) ? "" : status.toString();
        } catch (JSONException e) {
            return;
        }
        PersonCache.getInstance().updatePerson(me);
        StatusChangeEvent event = new StatusChangeEvent();
        event.personId = me.id;
        EventBusHelper.post(event);
        setResult(RESULT_OK);
        finish();
    }
}
