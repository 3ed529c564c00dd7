/*
 * Runs the invited page. Tapping a pending person opens a confirm dialog, and its right button
 * asks the view model to send the invite again. The page applies the joined and pending split from
 * the view model, drops rows when a removal event arrives, and shows the view model's toast text.
 * After each change it republishes the adapter's row count to invitedCount, which the activity
 * shows on the second tab.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

public class InvitedFragment extends BaseMemberFragment {

    /**
     * Assigned in createAdapter, which super.onViewCreated calls, so it exists before the
     * observers below are registered.
     */
    private InvitedAdapter adapter;

    public static InvitedFragment newInstance() {
        Bundle args = new Bundle();
        InvitedFragment fragment = new InvitedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new InvitedAdapter(getActivity(), new InvitedAdapter.OnInviteClickListener() {
            @Override
            public void onInviteClick(final LivePerson livePerson) {
                // The title is formatted with the person's name. Only the right button triggers a
                // network call, so dismissing the dialog another way sends nothing.
                new MeetingDialogFragment.Builder()
                        .setTitle(DeviceUtils.getFormattedString(R.string.meeting_dialog_format_invite_again, new Object[]{livePerson.getPersonDetail().name}))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment fragment) {
                                viewModel.inviteAgain(livePerson);
                            }
                        })
                        .create()
                        .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // Publishes the count as soon as the adapter exists. The lists are still empty at this
        // point, so the tab shows 0 until membersDiff arrives.
        viewModel.getInvitedCount().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getToastMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
        // removeEvent is set by forbidMember and observed by both pages. The count is republished
        // only when this adapter actually held that person among its joined rows.
        viewModel.getRemoveEvent().observe(this, new Observer<LivePerson>() {
            @Override
            public void onChanged(@Nullable LivePerson livePerson) {
                if (adapter.removeMember(livePerson)) {
                    viewModel.getInvitedCount().setValue(adapter.getItemCount());
                }
            }
        });
        // The activity starts the diff before this page exists. LiveData delivers its latest value
        // when the observer becomes active, so the result is still received if it finished
        // earlier.
        viewModel.getMembersDiff().observe(this, new Observer<Pair<List<LivePerson>, List<LivePerson>>>() {
            @Override
            public void onChanged(@Nullable Pair<List<LivePerson>, List<LivePerson>> listListPair) {
                adapter.setMembers(listListPair.first, listListPair.second);
                viewModel.getInvitedCount().setValue(adapter.getItemCount());
            }
        });
    }

}
