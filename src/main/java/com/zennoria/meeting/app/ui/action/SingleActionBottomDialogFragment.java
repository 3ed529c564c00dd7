/*
 * Shows a bottom sheet listing the actions a subclass supplies and closes after one tap.
 * onViewCreated wires the cancel button and fills a divided list from getActions. On a row tap it
 * reports the matching model to onActionSelected before dismissing.
 */
package com.zennoria.meeting.app.ui.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment;

import java.util.List;

/**
 * Description : 底部动作列表弹窗，点击一项后关闭
 */
public abstract class SingleActionBottomDialogFragment extends SingleBottomSheetDialogFragment {
    /**
     * Called once per view creation; the returned list is read by position on each tap, so it must
     * not change while the sheet is shown.
     */
    protected abstract List<ActionModel> getActions();

    protected abstract void onActionSelected(ActionModel actionModel);

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_dialog_action, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ClickUtils.setClickListener(view, R.id.meeting_dialog_action_cancel, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // The state-loss variant lets the sheet close even after the host has saved its
                // instance state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        RecyclerView rv = view.findViewById(R.id.meeting_dialog_action_rv);

        final List<ActionModel> actions = getActions();

        ActionAdapter adapter = new ActionAdapter(getActivity(), actions);

        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.meeting_normal_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The subclass is told of the choice before the sheet closes.
                onActionSelected(actions.get(position));
                dismissAllowingStateLoss();
            }
        });

        rv.setAdapter(adapter);
    }
}
