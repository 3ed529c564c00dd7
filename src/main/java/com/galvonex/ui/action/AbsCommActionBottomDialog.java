/*
 * Shows a bottom sheet with an optional title, a list of actions supplied by a subclass and a
 * cancel button. Picking an action calls onActionSelected with that item and then closes the
 * sheet. Cancel closes it without a callback. setTitle and setSource return this so they can be
 * chained, and they must be called before the view is created because the title is read only in
 * onViewCreated. The source is only stored here, for subclasses to read through getSource.
 * onCreateView is final, so every subclass uses the same layout and transparent background.
 */
package com.galvonex.ui.action;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.feature.base.R;
import com.galvonex.utils.ClickUtils;

import java.util.List;

public abstract class AbsCommActionBottomDialog
        extends BottomSheetDialogFragment {

    private String title;
    /**
     * Arbitrary caller-supplied object kept for subclasses; this class never reads it itself.
     */
    private Object source;

    public AbsCommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AbsCommActionBottomDialog setSource(Object source) {
        this.source = source;
        return this;
    }

    protected Object getSource() {
        return source;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View dialogView = inflater
                .inflate(R.layout.common_action_dialog, container, false);
        // The view is inflated with attachToRoot false, so getParent() is still null here. Posting
        // defers the background change until the sheet has added the view to its container.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                //设置背景透明
                ((View) dialogView.getParent()).setBackgroundColor(Color
                        .TRANSPARENT);
            }
        });
        return dialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ClickUtils.setOnClick(view, R.id.gf_dialog_action_cancel, new ClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // Allowing state loss means a tap that arrives after the host saved its state
                // still closes the sheet rather than throwing.
                dismissAllowingStateLoss();
            }
        });
        TextView tvTitle = view
                .findViewById(R.id.gf_dialog_title);
        View dividerTitle = view.findViewById(R.id.divider);
        //是否有标题
        boolean hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The divider under the title follows the title's visibility, so no lone line shows when
        // there is no title.
        dividerTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        RecyclerView rvAction = view
                .findViewById(R.id.gf_dialog_action_rv);
        // The list is fetched once, and the same instance goes to the adapter and the click
        // listener, so a click position always indexes the shown items.
        final List<ActionItem> actions = getActions();
        // The third argument is true when no title is shown; for example, a null title gives
        // hasTitle false and passes true.
        CommActionAdapter adapter = new CommActionAdapter(getActivity(),
                actions, !hasTitle);
        RecyclerView.ItemDecoration dividerDecoration = new HorizontalDividerItemDecoration
                .Builder(view.getContext())
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.common_dp_divider)
                .build();
        rvAction.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder,
                                    int position) {
                // The subclass callback runs before the dismiss, while the fragment is still
                // attached.
                onActionSelected(actions.get(position));
                dismissAllowingStateLoss();
            }
        });
        rvAction.setAdapter(adapter);
    }

    protected abstract void onActionSelected(ActionItem actionItem);

    /**
     * Called once per onViewCreated; the result must not be null, because the adapter and the
     * click handler both use it.
     */
    protected abstract List<ActionItem> getActions();

}
