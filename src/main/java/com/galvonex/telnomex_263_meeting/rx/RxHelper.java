/*
 * Lazily created singleton that subscribes RxJava2 Observables with the source running on the io
 * scheduler and results delivered on the Android main thread; both methods return the Disposable
 * that the caller disposes to cancel.
 */
package com.galvonex.telnomex_263_meeting.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {
    private static RxHelper instance;

    private RxHelper() {

    }

    public synchronized static RxHelper getInstance() {
        if (instance == null) {
            instance = new RxHelper();
        }
        return instance;
    }


    /**
     * Subscribes on a background scheduler and delivers on the Android main thread, ignoring
     * results and errors.
     */
    public <T> Disposable subscribeAsync(Observable<T> source) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    /**
     * result receives each item on the main thread; subscriber is registered as the error
     * consumer, so its accept casts the value to Throwable and routes it to handleError.
     */
    public <T> Disposable subscribeWithCallback(Observable<T> source, Consumer<T> result,
                                                   RxSubscriber subscriber) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result,subscriber);
    }
}
