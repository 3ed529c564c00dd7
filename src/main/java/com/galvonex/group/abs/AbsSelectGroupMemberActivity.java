/*
 * Adds multi-select to the member list screen: subclasses supply a selecting adapter and receive
 * the chosen members on confirm. createAdapter attaches a click listener to the subclass's adapter
 * that toggles a member in the bottom bar. onCreate then binds the bottom bar and select-all row
 * to that adapter. After each change the list is redrawn and the select-all icon is matched to
 * whether every member on the current page is selected.
 */
package com.galvonex.group.abs;

import android.os.Bundle;
import android.view.View;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;

import java.util.List;

/**
 * 添加多选功能的公用Activity
 */
public abstract class AbsSelectGroupMemberActivity extends AbsGroupMemberActivity {
    protected AbsSelectGroupMemberAdapter memberAdapter2;
    /**
     * Last state shown by the select-all icon; starts false.
     */
    private boolean allSelected;

    // 创建配置
    protected BottomSelectedLayout.ConfirmTextConfig createBottomBarStyle() {
        return new BottomSelectedLayout.ConfirmTextConfig();
    }

    /**
     * Uses memberAdapter2, so it relies on super.onCreate having already called createAdapter. The
     * bar is given the adapter's selected list and the maximum count.
     */
    private void bindBottomBar() {

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the adapter for the current page's real state and flips it. The
                // bottom bar and icon are then brought in line with the new state.
                boolean select = !memberAdapter2.isCurrentPageAllSelected();
                memberAdapter2.selectCurrentPage(select);
                notifyDataSetChanged();
                bottomSelectedLayout.refresh();
                updateSelectAllState(select);

            }
        });


        bottomSelectedLayout.setConfirmText(createBottomBarStyle());

        bottomSelectedLayout.setVisibility(View.VISIBLE);
        bottomSelectedLayout.setItems(memberAdapter2.getSelectedMembers());
        bottomSelectedLayout.setOnSelectedRemoveListener(new BottomSelectedLayout.OnSelectedRemoveListener() {
            @Override
            public void onSelectedRemoved(PersonDetail memberDetail) {
                // A removal from the bar changes the selection, so redraw rows and recheck
                // select-all.
                notifyDataSetChanged();
                updateSelectAllState(memberAdapter2.isCurrentPageAllSelected());
            }
        });

        bottomSelectedLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmSelected(memberAdapter2.getSelectedMembers());

            }
        });
        bottomSelectedLayout.setMaxSelectedCount(getMaxSelectCount());
    }

    /**
     * Swaps the icon only when the state actually changes.
     */
    private void updateSelectAllState(boolean allSelected) {
        if (this.allSelected == allSelected) {
            return;
        }
        this.allSelected = allSelected;

        selectAllImage.setImageResource(this.allSelected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

    protected abstract void onConfirmSelected(List<PersonDetail> selectedMembers);

    /**
     * Redeclared abstract so each selecting screen must decide.
     */
    @Override
    protected abstract boolean shouldShowSelectAll();

    protected abstract AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> memberList);

    /**
     * Final so the adapter is always stored in memberAdapter2 with the toggle listener attached;
     * subclasses implement createSelectAdapter instead.
     */
    @Override
    protected final AbsGroupMemberAdapter createAdapter(List<PersonDetail> memberList) {
        memberAdapter2 = createSelectAdapter(memberList);
        memberAdapter2.setItemClickListener(new AbsGroupMemberAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PersonDetail personDetail, int section, int position) {
                // Refresh only when toggleItem returns true.
                if (bottomSelectedLayout.toggleItem(personDetail)) {
                    notifyDataSetChanged();
                    updateSelectAllState(memberAdapter2.isCurrentPageAllSelected());

                }
            }
        });

        return memberAdapter2;
    }

    /**
     * Unlimited by default; passed to the bottom bar in bindBottomBar.
     */
    protected int getMaxSelectCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Shows or hides the select-all row only.
     */
    protected void setBottomBarVisible(boolean visible) {
        selectAllLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindBottomBar();
    }


}
