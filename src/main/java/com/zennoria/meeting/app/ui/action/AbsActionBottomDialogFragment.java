/*
 * Meeting-module bottom sheet that lists actions supplied by a subclass under a cancel button.
 * Both view callbacks are final, so subclasses only provide the items through getActions and
 * handle the chosen one in onActionSelected. A tap on an item reports that item and then dismisses
 * the sheet. Cancel dismisses it without a report.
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
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment;

import java.util.List;

public abstract class AbsActionBottomDialogFragment extends MeetingBottomSheetDialogFragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_dialog_action, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Closes with state loss allowed, so a cancel tap after the host saved its state does not
        // throw.
        ClickUtils.setOnClick(view, R.id.meeting_dialog_action_cancel, new ClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView rvAction = view
                .findViewById(R.id.meeting_dialog_action_rv);
        // One list instance backs both the adapter and the click handler, so a click position maps
        // straight to the shown item.
        final List<ActionModel> actions = getActions();
        ActionAdapter adapter = new ActionAdapter(getActivity(), actions);
        // The divider color and thickness come from the meeting module's own resources, built with
        // the activity's context.
        RecyclerView.ItemDecoration dividerDecoration = new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .colorResId(R.color.meeting_normal_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build();
        rvAction.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The selection is reported before dismissing, so the subclass still runs while
                // attached.
                onActionSelected(actions.get(position));
                dismissAllowingStateLoss();
            }
        });
        rvAction.setAdapter(adapter);
    }

    protected abstract void onActionSelected(ActionModel actionItem);

    /**
     * Called once each time the view is created; it must return a non-null list.
     */
    protected abstract List<ActionModel> getActions();
}
