package com.galvonex.chatfile.history.myallfile;

import android.content.Intent;
import android.os.Bundle;

import com.galvonex.chatfile.ui.GroupFileMainActivity;

/**
 * The files of one member in a group ("extra_groupid", "extra_user_id", "extra_user_name"):
 * the group file screen opened on that group.
 */
public class MyAllFilesActivity extends GroupFileMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && !intent.hasExtra("EXTRA_GROUP_ID")) {
            intent.putExtra("EXTRA_GROUP_ID", intent.getStringExtra("extra_groupid"));
        }
        super.onCreate(savedInstanceState);
    }
}
