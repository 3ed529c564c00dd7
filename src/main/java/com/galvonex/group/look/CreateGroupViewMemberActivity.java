package com.galvonex.group.look;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.ui.common.ContactInfoHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the people chosen for a group that is being made (nothing to pick: a plain list).
 */
public class CreateGroupViewMemberActivity extends AbsGroupMemberActivity {

    public static Intent newIntent(Context context, ArrayList<String> personIds) {
        Intent intent = new Intent(context, CreateGroupViewMemberActivity.class);
        intent.putExtra("group", CreateGroupMemberViewModel.presetGroup(personIds));
        return intent;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.group_members_title);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        return CreateGroupMemberViewModel.of(this);
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> memberList) {
        return new AbsGroupMemberAdapter(this, memberList) {
            @Override
            protected void bindContactInfo(ViewHolder holder, ContactInfoHolder contactInfoHolder) {
            }

            @Override
            protected void bindExtraInfo(ViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail item, int position) {
            }
        };
    }
}
