/*
 * Member-list adapter that shows a check icon on each row and tracks which members are selected.
 * selectedMembers holds the selection and currentPageMembers holds the list from the latest
 * updateData. Select-all, deselect-all and the all-selected test compare the two using
 * equals-based list and set methods.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsSelectGroupMemberAdapter extends AbsGroupMemberAdapter {
    private int selectLimit = 0;

    /**
     * Copy of the members from the last updateData; select-all acts on this list.
     */
    private List<PersonDetail> currentPageMembers = new ArrayList<>();

    private List<PersonDetail> selectedMembers;

    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> memberList) {
        super(context, memberList);
        selectedMembers = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so selection changes write straight into the caller's list.
     */
    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> memberList, List<PersonDetail> selectedMembers) {
        super(context, memberList);
        this.selectedMembers = selectedMembers;
    }

    @Override
    protected void bindContactInfo(ViewHolder holder, ContactInfoHolder contactInfoHolder) {
        contactInfoHolder.setCheckVisibility(0);
    }

    @Override
    protected void bindExtraInfo(ViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail memberDetail, int position) {
        // Check state comes from contains, so it follows PersonDetail equality.
        contactInfoHolder.setCheckIcon(selectedMembers.contains(memberDetail) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

    public List<PersonDetail> getSelectedMembers() {
        return selectedMembers;
    }

    public boolean isCurrentPageAllSelected() {
        // True for an empty page, since containsAll of an empty list holds.
        return selectedMembers.containsAll(currentPageMembers);
    }

    @Override
    public void updateData(MemberListResult memberResult) {
        super.updateData(memberResult);

        currentPageMembers.clear();
        currentPageMembers.addAll(memberResult.getMembers());
    }

    public void selectCurrentPage(boolean select) {
        if (select) {
            // Merging through a HashSet drops duplicates, but the selection's order then follows
            // set iteration rather than pick order.
            HashSet<PersonDetail> memberSet = new HashSet<>(selectedMembers);
            memberSet.addAll(currentPageMembers);

            selectedMembers.clear();
            selectedMembers.addAll(memberSet);
        } else {
            // Removes only this page's members; selections from other pages stay.
            selectedMembers.removeAll(currentPageMembers);
        }
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

}
