package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * One record of a chat record in full: who it is from and what it holds. Extra:
 * {@link ChatRecord#BUNDLE_KEY_MARKINFO} (the ChatRecord).
 */
public class TagDetailsActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_details);
        ChatRecord record = (ChatRecord) getIntent().getSerializableExtra(ChatRecord.BUNDLE_KEY_MARKINFO);
        if (record == null) {
            finish();
            return;
        }
        setTitle(record.title);
        ((TextView) findViewById(R.id.tag_details_title)).setText(record.title);
        ((TextView) findViewById(R.id.tag_details_content)).setText(record.media == null ? "" : record.media.text);
    }
}
