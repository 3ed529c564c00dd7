/*
 * Shows a bottom sheet that lists the actions a subclass supplies, with an optional title above
 * them, and reports which one the user tapped. Callers set the title and source through the
 * chained setters before the dialog is shown. onCreateView inflates the shared layout and clears
 * the sheet container's background. onViewCreated then wires the cancel button, shows or hides the
 * title and divider, and fills the RecyclerView through CommActionAdapter. A tap calls
 * onActionSelected with the position and item, then dismisses the sheet.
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
import com.galvonex.common.res.ResourceIds;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.ClickUtils;

import java.util.List;

/**
 * 封装通用底部弹窗具体功能
 */
public abstract class AbsMV1ActionBottomDialog extends BottomSheetDialogFragment {
    /**
     * An empty or null title hides both the title view and the divider, and it also rounds the
     * first action row.
     */
    private String title;
    private Object source;

    public AbsMV1ActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Called once per view creation, and the click listener indexes into that same list by adapter
     * position.
     */
    protected abstract List<ActionItem> getActions();

    protected abstract void onActionSelected(int position, ActionItem item);

    /**
     * Stores any caller object so subclasses can read it back through getSource when an action is
     * chosen.
     */
    public AbsMV1ActionBottomDialog setSource(Object source) {
        this.source = source;
        return this;
    }

    protected Object getSource() {
        return source;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(ResourceIds.layout.common_action_dialog, container, false);
        // 将外层容器背景设为透明
        rootView.post(new Runnable() {
            @Override
            public void run() {
                ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ClickUtils.bindClick(view, ResourceIds.id.gf_dialog_action_cancel, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // dismissAllowingStateLoss does not throw if the click arrives after the fragment
                // state has been saved.
                dismissAllowingStateLoss();
            }
        });


        TextView titleTV = view.findViewById(ResourceIds.id.gf_dialog_title);
        final View dividerView = view.findViewById(ResourceIds.id.divider);
        // One flag drives both the divider and the adapter's rounding. Without a title, the first
        // action is the top of the sheet, so it takes the rounded top corner background.
        final boolean titleVisible;
        if (TextUtils.isEmpty(title)) {
            titleVisible = false;
            titleTV.setVisibility(View.GONE);
        } else {
            titleVisible = true;
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        if (titleVisible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        RecyclerView actionRV = view.findViewById(ResourceIds.id.gf_dialog_action_rv);
        final List<ActionItem> actions = getActions();
        final CommActionAdapter actionAdapter = new CommActionAdapter(getActivity(), actions, !titleVisible);
        actionRV.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(view.getContext())
                .colorResId(ResourceIds.color.dividing_line)
                .sizeResId(ResourceIds.dimen.common_dp_divider)
                .build());
        actionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position comes from the adapter built on this same list, so
                // actions.get(position) is the tapped item. The subclass callback runs before the
                // dismiss.
                onActionSelected(position, actions.get(position));
                dismissAllowingStateLoss();
            }
        });
        actionRV.setAdapter(actionAdapter);
    }
}
