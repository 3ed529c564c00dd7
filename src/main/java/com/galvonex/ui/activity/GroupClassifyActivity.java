package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the classify that a group is filed under, from the user's classifies (ClassifyTypeCache).
 * With a group id the group is filed under the pick at once (and taken out of the classify it was
 * in); the pick also goes back to the caller as "classify".
 */
public class GroupClassifyActivity extends Activity {

    private final List<GroupClassifyEntity> classifies = new ArrayList<>();
    private String groupId;

    /** From a conversation's menu: files the group. */
    public static void start(Activity activity, String classifyId, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("classifyId", classifyId);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** From a group being made: only hands the pick back (no group to file yet when groupId is null). */
    public static void startForResult(Activity activity, GroupClassifyEntity current, String groupId,
                                      boolean choose, int requestCode) {
        start(activity, current != null ? current.id : null, choose ? groupId : null, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        String current = getIntent().getStringExtra("classifyId");
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(list);
        List<String> names = new ArrayList<>();
        Cursor c = StoreManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT classifyId, name FROM ClassifyTypeCache ORDER BY sort", null);
        try {
            while (c.moveToNext()) {
                GroupClassifyEntity entity = new GroupClassifyEntity();
                entity.id = c.getString(0);
                entity.name = c.getString(1);
                classifies.add(entity);
                names.add(entity.name);
            }
        } finally {
            c.close();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < classifies.size(); i++) {
            if (TextUtils.equals(classifies.get(i).id, current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> choose(classifies.get(position)));
    }

    private void choose(GroupClassifyEntity classify) {
        if (!TextUtils.isEmpty(groupId)) {
            SQLiteDatabase db = StoreManager.getInstance().getWritableDatabase();
            Cursor c = db.rawQuery("SELECT classifyId, groupIds FROM ClassifyTypeCache", null);
            try {
                while (c.moveToNext()) {
                    List<String> ids = GroupClassifyCache.groupIds(c.getString(1));
                    ids.remove(groupId);
                    if (classify.id.equals(c.getString(0))) {
                        ids.add(groupId);
                    }
                    ContentValues values = new ContentValues();
                    values.put("groupIds", TextUtils.join(",", ids));
                    db.update("ClassifyTypeCache", values, "classifyId=?", new String[]{c.getString(0)});
                }
            } finally {
                c.close();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("classify", classify));
        finish();
    }
}
