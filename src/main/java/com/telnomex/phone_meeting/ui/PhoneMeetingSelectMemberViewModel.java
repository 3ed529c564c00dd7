/*
 * Holds the participant list of one group for the member picker, obtained through
 * ViewModelProviders so the instance is scoped to the given activity. The list stays null until
 * setGroupId loads it from GroupCacheItem.
 */
package com.telnomex.phone_meeting.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;

import java.util.List;

public class PhoneMeetingSelectMemberViewModel extends AbsGroupMemberViewModel {

    private List<PersonDetail> groupParticipants;

    public PhoneMeetingSelectMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static PhoneMeetingSelectMemberViewModel obtainForActivity(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(PhoneMeetingSelectMemberViewModel.class);
    }

    public void setGroupId(String groupId){
        this.groupParticipants = GroupCacheItem.loadPaticipant(groupId);
    }

}
