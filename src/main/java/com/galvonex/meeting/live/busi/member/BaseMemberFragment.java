/*
 * Base for the two member-list pages: it inflates a layout holding one RecyclerView, gives it a
 * vertical list layout with an inset horizontal divider, and fills it with the adapter the
 * subclass builds. The shared view model is fetched in onCreateView, before onViewCreated calls
 * createAdapter, so subclasses can already use viewModel while building their adapter.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.meeting.live.R;

abstract class BaseMemberFragment extends Fragment {

    LiveMemberViewModel viewModel;

    /**
     * Called once per view creation, from onViewCreated, after viewModel has been set.
     */
    public abstract RecyclerView.Adapter createAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keyed on the host activity, so every page and the activity get the same instance; the
        // activity creates it first with obtainForRoom, and this call returns that stored
        // instance.
        viewModel = LiveMemberViewModel.obtain(getActivity());
        return inflater.inflate(R.layout.meeting_fra_rv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.meeting_fra_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Divider is inset by meeting_dp_60 on the left and meeting_dp_0 on the right.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).marginResId(R.dimen.meeting_dp_60, R.dimen.meeting_dp_0)
                .colorResId(R.color.meeting_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());

        rv.setAdapter(createAdapter());
    }
}
