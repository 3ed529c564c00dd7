/*
 * View model using the default load behaviour; getInstance returns the one scoped to the given
 * activity, so that activity's fragments share it.
 */
package com.galvonex.group.abs;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class NormalGroupMemberViewModel extends AbsGroupMemberViewModel {

    public NormalGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static NormalGroupMemberViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(NormalGroupMemberViewModel.class);
    }
}
