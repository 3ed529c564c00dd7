/*
 * Binds selectable group members for the add-manager screen and asks a ManagerChecker whether each
 * person already manages the group. Existing managers get a disabled check icon and a disabled
 * row. Everyone else gets the base selection binding.
 */
package com.galvonex.group.add_manager;

import android.content.Context;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class AddManagerAdapter extends AbsSelectGroupMemberAdapter {

    private ManagerChecker checker;

    public AddManagerAdapter(Context context, List<PersonDetail> list, ManagerChecker checker) {
        super(context, list);
        this.checker = checker;
    }

    @Override
    protected void bindExtraInfo(ViewHolder holder, ContactInfoHolder contactHolder, PersonDetail personDetail, int position) {
        if (checker.isManager(personDetail.id)) {
            contactHolder.setCheckIcon(R.drawable.common_btn_check_disable);
            // The enabled state is set on both branches because a recycled row keeps the state of
            // the person it last showed.
            holder.getItemView().setEnabled(false);
        } else {
            holder.getItemView().setEnabled(true);
            super.bindExtraInfo(holder, contactHolder, personDetail, position);
        }
    }

    /**
     * 管理员判断器
     */
    public interface ManagerChecker {
        /**
         * Returns true when the person with this id already manages the group.
         */
        boolean isManager(String personId);
    }
}
