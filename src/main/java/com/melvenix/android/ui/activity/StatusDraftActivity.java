package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.ui.SwipeBackActivity;

/** The statuses kept as drafts, newest first. */
public class StatusDraftActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new StatusDraftHelper().queryTexts()));
        setContentView(list);
    }
}
