/*
 * Runs the online page: a list over MemberManager's members where tapping a row asks to confirm
 * removing that person. On confirm it calls forbidMember. When removeEvent arrives, the row is
 * dropped and onlineCount is republished for the first tab.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class OnlineFragment extends BaseMemberFragment {
    /**
     * Assigned in createAdapter, which super.onViewCreated calls before the observer below is
     * registered.
     */
    MemberAdapter adapter;

    public static OnlineFragment newInstance() {
        Bundle args = new Bundle();
        OnlineFragment fragment = new OnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new MemberAdapter(getActivity(), MemberManager.getInstance().getMembers(), new MemberAdapter.MemberClickListener() {
            @Override
            public void onItemClick(int position, final LivePerson livePerson) {
                // The title is formatted with the person's name and shown with a tip. Only the
                // right button starts the removal.
                new MeetingDialogFragment.Builder()
                        .setTitle(DeviceUtils.getFormattedString(R.string.meeting_dialog_format_remove, new Object[]{livePerson.getPersonDetail().name}))
                        .setTip(R.string.meeting_dialog_remove_tip)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment fragment) {
                                viewModel.forbidMember(livePerson);
                            }
                        })
                        .create()
                        .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // Publishes the starting row count so the first tab shows a number as soon as the page is
        // built.
        viewModel.getOnlineCount().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getRemoveEvent().observe(this, new Observer<LivePerson>() {
            @Override
            public void onChanged(@Nullable LivePerson livePerson) {
                // The count is republished only when the adapter reports it removed a row, so an
                // event for someone not listed here changes nothing.
                if (adapter.removeMember(livePerson)) {
                    viewModel.getOnlineCount().setValue(adapter.getItemCount());
                }
            }
        });
    }
}
