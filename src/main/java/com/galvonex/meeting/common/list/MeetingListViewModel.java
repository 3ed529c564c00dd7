/*
 * Collects the meeting items of every registered MeetingListProvider off the main thread and
 * publishes them through meetingsLiveData. The activity gets its instance via obtain, observes the
 * live data and calls start. onCleared disposes the pending work, so no result is posted after the
 * view model is gone.
 */
package com.galvonex.meeting.common.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.action.MeetingListProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MeetingListViewModel extends AndroidViewModel {
    private ThreadMutableLiveData<List<AbsMeetingItem>> meetingsLiveData = new ThreadMutableLiveData<>();
    /**
     * Holds the subscription from the latest start call so onCleared can cancel it.
     */
    private Disposable disposable;

    public MeetingListViewModel(@NonNull Application application) {
        super(application);
    }

    public static MeetingListViewModel obtain(FragmentActivity act) {
        // Scoped to the activity, so the same instance and its live data come back for that
        // activity.
        return ViewModelProviders.of(act).get(MeetingListViewModel.class);
    }

    public ThreadMutableLiveData<List<AbsMeetingItem>> getMeetingsLiveData() {
        return meetingsLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void start() {
        // Provider calls run on the io scheduler, and the result is delivered on the main thread,
        // where setValue is called.
        disposable = Observable.create(new ObservableOnSubscribe<List<AbsMeetingItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsMeetingItem>> emitter) throws Exception {
                List<AbsMeetingItem> allMeetings = new ArrayList<>();

                for (MeetingListProvider callback : MeetingCallbackRegistry.getInstance().getConfirmCallbacks()) {
                    MeetingListProvider.MeetingData meetingData = callback.getConfig();
                    // Providers that return null are skipped; for two providers with 2 and 3
                    // items, the published list has 5 items in the order the registry returns the
                    // providers.
                    if (meetingData != null) {
                        allMeetings.addAll(meetingData.getItems());
                    }
                }

                // No try/catch here: an exception thrown by a provider goes to the error path,
                // where the subscriber publishes an empty list.
                emitter.onNext(allMeetings);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        notifyResult((List<AbsMeetingItem>) o);
                    }

                    public void notifyResult(List<AbsMeetingItem> meetings) throws Exception {
                        meetingsLiveData.setValue(meetings);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any failure, observers get an empty list instead of keeping the
                        // previous value, so the activity's adapter is cleared.
                        meetingsLiveData.setValue(new ArrayList<AbsMeetingItem>());
                    }
                });
    }
}
