package com.galvonex.contact.status;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.utils.TextFormatter;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in person's work status: one of the work-status emoji (the kept one, else the first)
 * and a text, kept in the person's cached workStatusJson and in Me's; saving posts a
 * StatusChangeEvent for the person and returns RESULT_OK.
 */
public class PersonalWorkStatusActivity extends SwipeBackActivity {

    private EditText statusEdit;
    private StatusInfo current = new StatusInfo();
    private String emoji = TextFormatter.workStatusIcons.keySet().iterator().next();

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
            emoji = TextUtils.isEmpty(current.getEmoji()) ? emoji : current.getEmoji();
        }
        final LinearLayout emojis = findViewById(R.id.work_status_ll_emoji);
        for (final String code : TextFormatter.workStatusIcons.keySet()) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(TextFormatter.workStatusIcons.get(code));
            icon.setTag(code);
            icon.setBackgroundResource(R.drawable.bg_attend_record_row);
            icon.setSelected(code.equals(emoji));
            icon.setOnClickListener(v -> {
                for (int i = 0; i < emojis.getChildCount(); i++) {
                    emojis.getChildAt(i).setSelected(false);
                }
                emoji = code;
                v.setSelected(true);
            });
            emojis.addView(icon);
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
            status.put("emoji", emoji);
            status.put("status", text);
            me.workStatusJson = TextUtils.isEmpty(text) ? "" : status.toString();
        } catch (JSONException e) {
            return;
        }
        PersonCache.getInstance().updatePerson(me);
        Me.get().setWorkStatusJson(me.workStatusJson);
        StatusChangeEvent event = new StatusChangeEvent();
        event.personId = me.id;
        EventBusHelper.post(event);
        setResult(RESULT_OK);
        finish();
    }
}
