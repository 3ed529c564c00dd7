package com.dornemex.eas.eclite.ui;

import com.melvenix.android.util.ObjectHolder;
import com.galvonex.framework.router.Router;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's group chats (latest first). What the pick does depends on who asked:
 * the person selector gets the group's members added to its selection, a meeting linking groups
 * gets the group, a forward goes on to the
 * share confirmation with the group, and any other caller gets the group back
 * ("group_selected_choosed").
 */
public class GroupSelectListActivity extends AppCompatActivity {

    private final List<Group> groups = new ArrayList<Group>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eas_group_select_list);
        loadGroups();
        List<String> names = new ArrayList<String>();
        for (Group group : groups) {
            names.add(group.groupName);
        }
        findViewById(R.id.group_select_empty).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.group_select_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGroupChosen(GroupCacheItem.loadGroup(groups.get(position).groupId));
            }
        });
    }

    /** The cached group chats (type 2), the latest message first. */
    private void loadGroups() {
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
                "SELECT * FROM GroupCacheItem WHERE groupType=? ORDER BY lastMsgSendTime DESC", new String[]{"2"});
        try {
            while (c.moveToNext()) {
                groups.add(GroupCacheItem.fromCursor(c));
            }
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void onGroupChosen(Group group) {
        if (group == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra(PersonContactsSelectActivity.INTENT_IS_FROM_PERSON_SELECT, false)) {
            List<PersonDetail> selected = new ArrayList<PersonDetail>();
            List<PersonDetail> before = (List<PersonDetail>) intent.getSerializableExtra(PersonContactsSelectActivity.INTENT_SELECTED_PERSON);
            if (before != null) {
                selected.addAll(before);
            }
            for (PersonDetail member : group.paticipant) {
                if (!selected.contains(member)) {
                    selected.add(member);
                }
            }
            Intent data = new Intent();
            data.putExtra(PersonContactsSelectActivity.INTENT_SELECTED_FROM, (Serializable) selected);
            data.putExtra(PersonContactsSelectActivity.INTENT_IS_CONFIRM_TO_END, false);
            setResult(RESULT_OK, data);
            finish();
        } else if (intent.getBooleanExtra("from_select_groups_bridge", false)) {
            // Opened by the router (PersonSelectLauncher, a meeting linking groups): the chosen group
            // goes back through ObjectHolder as an entry with its id, name and avatar.
            PersonDetail chosen = new PersonDetail();
            chosen.id = group.groupId;
            chosen.name = group.groupName;
            chosen.photoUrl = group.headerUrl;
            List<PersonDetail> members = new ArrayList<PersonDetail>();
            members.add(chosen);
            ObjectHolder.getInstance().setObject(members);
            Router.sendResult(true, intent.getStringExtra(Router.EXTRA_CALLBACK_ID), members);
            finish();
        } else if (intent.getBooleanExtra("is_from_forward", false)) {
            // The share confirmation reads the forwarded message from this screen's own intent.
            ActivityNavigator.openShareChoice(this, group);
            if (!intent.getBooleanExtra("not_finish_itself", false)) {
                finish();
            }
        } else {
            Intent data = new Intent();
            data.putExtra("group_selected_choosed", group);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
