package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The plain member picker's list: every member can be checked, with no limit and no rows of its
 * own.
 */
public class NormalSelectedGroupMemberAdapter extends AbsSelectGroupMemberAdapter {

    public NormalSelectedGroupMemberAdapter(Context context, List<PersonDetail> memberList) {
        super(context, memberList);
    }
}
