/*
 * Looks up PersonDetail records for a list of accounts on the io scheduler and delivers them on
 * the main thread through LoadCallback. Accounts in excludes and accounts the repository has no
 * detail for are left out, and a null accounts list yields an empty result.
 */
package com.galvonex.meeting.audio.model;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PersonLoader {

    /**
     * Receives the outcome of a load; loadDetails always passes success true and a null error.
     */
    public static interface LoadCallback<T> {
        void onResult(boolean success, T data, String error);
    }

    /**
     * If a lookup throws, the exception is only printed and the stream completes without a value,
     * so callback is not invoked at all. Example: accounts [a, b, c] with excludes [b] and no
     * detail for c gives a one-element list holding a's detail.
     */
    @SuppressLint("CheckResult")
    public void loadDetails(final List<String> excludes, final List<String> accounts,final LoadCallback<ArrayList<PersonDetail>> callback) {
        Observable.create(new ObservableOnSubscribe<ArrayList<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PersonDetail>> emitter) throws Exception {
                try {
                    PersonDetail detail;
                    ArrayList<PersonDetail> list = new ArrayList<PersonDetail>();
                    if (accounts != null) {
                        for (String account : accounts) {
                            if (excludes != null && excludes.contains(account)) {
                                continue;
                            }
                            detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(account);
                            if (detail != null) {
                                list.add(detail);
                            }
                        }
                    }
                    emitter.onNext(list);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<PersonDetail>>() {
                    // Helper called from accept that hands the list to the caller's callback on
                    // the main thread.
                    public void acceptDetails(ArrayList<PersonDetail> persons) throws Exception {
                        callback.onResult(true, persons, null);
                    }

                    @Override
                    public void accept(ArrayList<PersonDetail> persons) throws Exception {
                        acceptDetails(persons);
                    }
                });

    }
}
