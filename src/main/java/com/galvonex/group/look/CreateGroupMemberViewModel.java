package com.galvonex.group.look;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.melvenix.android.dao.PersonCache;

import java.util.List;

/**
 * Members of a group that is still being made: the preset group carries only the chosen ids, and
 * the people are read from the local person store while the list loads.
 */
public class CreateGroupMemberViewModel extends AbsGroupMemberViewModel {

    public CreateGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static CreateGroupMemberViewModel of(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CreateGroupMemberViewModel.class);
    }

    /** The preset group of the chosen people, for the member screens' "group" extra. */
    public static Group presetGroup(List<String> personIds) {
        Group group = new Group();
        group.groupType = 2;
        group.isFake = true;
        group.paticipantIds.addAll(personIds);
        return group;
    }

    @Override
    protected MemberLoadCallback createLoadCallback() {
        return new DefaultLoadCallback() {
            @Override
            public void fillMembers(Group group, List<PersonDetail> memberList) {
                List<PersonDetail> persons = PersonCache.getInstance().getPersonsByIds(group.paticipantIds);
                if (persons != null) {
                    memberList.addAll(persons);
                }
            }
        };
    }
}
