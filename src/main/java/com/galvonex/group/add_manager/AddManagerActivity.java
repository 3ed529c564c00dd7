/*
 * Lets the user pick group members to promote to manager, on top of the shared member-selection
 * screen. Members come from the NormalGroupMemberViewModel instance and are drawn by
 * AddManagerAdapter, which disables rows of people who already manage the current group. On
 * confirm, the picked people go back through the Router under the callback id from the launching
 * intent, and the screen closes. The number of selectable people is capped at the manager slots
 * still free.
 */
package com.galvonex.group.add_manager;

import android.os.Bundle;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.Router;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalGroupMemberViewModel;

import java.util.List;

public class AddManagerActivity extends AbsSelectGroupMemberActivity {
    private NormalGroupMemberViewModel memberViewModel;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        topBar.setTopTitle(R.string.chat_setting_changer_manager);
    }

    @Override
    protected boolean shouldShowSelectAll() {
        return false;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // Kept in a field because the checker built in createSelectAdapter reads the current group
        // through it.
        memberViewModel = NormalGroupMemberViewModel.getInstance(this);
        return memberViewModel;
    }

    @Override
    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> list) {
        return new AddManagerAdapter(this, list, new AddManagerAdapter.ManagerChecker() {
            @Override
            public boolean isManager(String personId) {
                return memberViewModel.getCurrentGroup().isManager(personId);
            }
        });
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selected) {
        // The true flag reports success to the Router caller that is waiting on this callback id.
        Router.sendResult(true, getIntent().getStringExtra("callback_id"), selected);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slots left are the manager maximum minus the existing managers, and one existing manager
        // is assumed when "managerSize" is absent. For example, with 3 managers the cap is the
        // maximum minus 3.
        bottomSelectedLayout.setMaxSelectedCount(Group.MAX_MANAGER_COUNT - getIntent().getIntExtra("managerSize", 1));
    }
}
