package com.galvonex.utils;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread: the source runs on the io scheduler, and what it emits reaches
 * the consumer on the main thread. An error is logged (it never crashes the app). The method names
 * are the callers' own; they all do this.
 */
public final class AsyncTaskUtils {

    private static final String TAG = "AsyncTaskUtils";
    private static final Consumer<Throwable> LOG_ERROR = e -> Log.w(TAG, "background task failed", e);

    private AsyncTaskUtils() {
    }

    /** Runs source in the background; the consumer gets each item on the main thread. */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<? super T> consumer) {
        return runAsync(source, consumer, 0);
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source) {
        return runAsync(source, Functions.emptyConsumer(), 0);
    }

    /** As runAsync, starting after delayMillis. */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<? super T> consumer, long delayMillis) {
        Observable<T> observable = Observable.create(source);
        if (delayMillis > 0) {
            observable = observable.delaySubscription(delayMillis, TimeUnit.MILLISECONDS);
        }
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer == null ? Functions.emptyConsumer() : consumer, LOG_ERROR);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source) {
        return runAsync(source);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<? super T> consumer) {
        return runAsync(source, consumer);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<? super T> consumer, long delayMillis) {
        return runAsync(source, consumer, delayMillis);
    }

    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> source) {
        return runAsync(source);
    }

    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> source, Consumer<? super T> consumer) {
        return runAsync(source, consumer);
    }

    public static <T> Disposable run(ObservableOnSubscribe<T> source) {
        return runAsync(source);
    }

    public static <T> Disposable run(ObservableOnSubscribe<T> source, Consumer<? super T> consumer) {
        return runAsync(source, consumer);
    }
}
