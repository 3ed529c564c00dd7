/*
 * Holds the meeting creator's profile for the end screen in LiveData and fills it from the shared
 * person repository.
 */
package com.galvonex.meeting.common.end;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.callback.PersonRepository;

public class MeetingEndViewModel extends ViewModel {
    private MutableLiveData<PersonDetail> personLiveData = new MutableLiveData<>();

    /**
     * Scoped to the given activity, so repeated calls from that activity return the same instance.
     */
    public static MeetingEndViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingEndViewModel.class);
    }

    MutableLiveData<PersonDetail> getPersonLiveData() {
        return personLiveData;
    }

    /**
     * Each call starts a new lookup. setValue must run on the main thread, so the repository has
     * to invoke onPerson there.
     */
    void loadPerson(String uid) {
        MeetingCallbackRegistry.getInstance().getPersonRepository().loadPersonDetail(uid, new PersonRepository.PersonCallback() {
            @Override
            public void onPerson(PersonDetail person) {
                personLiveData.setValue(person);
            }
        });
    }
}
