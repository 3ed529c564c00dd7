/*
 * Builds RecordFolderViewModel with the application and the channel id, which the default factory
 * cannot supply. Any other class is handed to the default AndroidViewModelFactory.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RecordFolderViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private Application application;
    private String channelId;

    public RecordFolderViewModelFactory(@NonNull Application application, String channelId) {
        super(application);
        this.application = application;
        this.channelId = channelId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (RecordFolderViewModel.class.isAssignableFrom(modelClass)) {
            return (T) new RecordFolderViewModel(application, channelId);
        } else {
            return super.create(modelClass);
        }
    }
}
