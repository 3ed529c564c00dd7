/*
 * Selection adapter for mention picking that adjusts itself for the robot rows at the head of the
 * list.
 */
package com.galvonex.group.at;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;

import java.util.List;

public class AtMemberAdapter extends AbsSelectGroupMemberAdapter {

    public AtMemberAdapter(Context context, List<PersonDetail> list) {
        super(context, list);
    }

    public void refreshAt(int count) {
        // Robots count toward both the select limit and the section offset, and the offset also
        // skips header rows. For example, 2 robots and 1 header give an offset of 3.
        setSelectLimit(count);
        setSectionOffset(count + headerCount);
    }
}
