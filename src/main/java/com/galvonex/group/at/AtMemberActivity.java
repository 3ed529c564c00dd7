/*
 * Picks group members to mention in a chat, optionally as a mention of everyone. AtMemberViewModel
 * supplies the member list, with robots placed first, and a flag saying whether the user may
 * mention everyone. Before each member refresh the activity passes the robot count to
 * AtMemberAdapter, so robot rows are kept apart from people. The picked people are handed back
 * through ObjectHolder, and the result intent carries only the at-all flag.
 */
package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;

import java.util.Collections;
import java.util.List;

public class AtMemberActivity extends AbsSelectGroupMemberActivity {

    /**
     * Mirrors the view model's at-all permission and drives both the select-all option and the
     * bottom bar.
     */
    private boolean atAllSelected;
    private AtMemberAdapter adapter;

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        putGroupId(intent, groupId);
        return intent;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.choose_mention_person_im);
    }

    @Override
    protected boolean shouldShowSelectAll() {
        return atAllSelected;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        AtMemberViewModel robotViewModel = AtMemberViewModel.of(this);
        robotViewModel.getMembersLiveData().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> list) {
                // The robot count reaches the adapter before the new list is swapped in, so the
                // select limit and section offset match the rows being drawn.
                adapter.refreshAt(robotViewModel.getRobotCount());
                replaceMembers(list);
            }
        });
        robotViewModel.getAtAllLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean atAll) {
                atAllSelected = atAll;
                setBottomBarVisible(atAllSelected);
            }
        });
        return AtMemberViewModel.of(this);
    }

    @Override
    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> list) {
        adapter = new AtMemberAdapter(this, list);
        return adapter;
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selected) {
        // Reversed in place, so the receiver gets the entries in the opposite order from the one
        // the base class passed in.
        Collections.reverse(selected);
        Intent intent = new Intent(getIntent());
        // The list travels through the ObjectHolder singleton, not the intent, and the receiver
        // must read it from there.
        ObjectHolder.getInstance().setObject(selected);
        // At-all is reported only when the user may mention everyone and every row on the current
        // page is selected.
        intent.putExtra("at_all", atAllSelected && adapter.isCurrentPageAllSelected());
        setResult(RESULT_OK, intent);
        finish();
    }

}
