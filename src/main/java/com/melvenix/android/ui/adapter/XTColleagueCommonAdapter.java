package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galdarix.melvenix.client.R;

import java.util.List;

/** The colleague list of a person picker: each row's check mark shows whether its id is selected. */
public class XTColleagueCommonAdapter extends XTColleagueAdapter {

    private final List<String> selectedIds;

    public XTColleagueCommonAdapter(Context context, List<PersonDetail> persons, List<String> selectedIds,
                                    boolean isShowDepartment, boolean isNeedAlphabet) {
        super(context, persons, isShowDepartment, isNeedAlphabet, false);
        this.selectedIds = selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        CommonMemberHolder holder = new CommonMemberHolder(row);
        if (holder.leftIcon != null) {
            PersonDetail person = (PersonDetail) getItem(position);
            boolean selected = selectedIds != null && person != null && selectedIds.contains(person.id);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setImageResource(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
        return row;
    }
}
