package com.galvonex.group.remove;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;
import com.galvonex.group.look.CreateGroupMemberViewModel;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people to take out of a group that is being made; their ids go back as the result's
 * "personIds".
 */
public class RemoveGroupMemberActivity extends AbsSelectGroupMemberActivity {

    public static Intent newIntent(Context context, ArrayList<String> personIds) {
        Intent intent = new Intent(context, RemoveGroupMemberActivity.class);
        intent.putExtra("group", CreateGroupMemberViewModel.presetGroup(personIds));
        return intent;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.group_remove_members_title);
    }

    @Override
    protected boolean shouldShowSelectAll() {
        return false;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        return CreateGroupMemberViewModel.of(this);
    }

    @Override
    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> memberList) {
        return new NormalSelectedGroupMemberAdapter(this, memberList);
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selectedMembers) {
        ArrayList<String> ids = new ArrayList<>();
        for (PersonDetail person : selectedMembers) {
            ids.add(person.id);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("personIds", ids));
        finish();
    }
}
