/*
 * Builds LiveMemberViewModel with the room id it was given, since the default factory cannot
 * supply that argument.
 */
package com.galvonex.meeting.live.busi.member;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LiveMemberViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private String yzjRoomId;

    LiveMemberViewModelFactory(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Always returns a LiveMemberViewModel, whatever class is requested.
        return (T) new LiveMemberViewModel(yzjRoomId);
    }
}
