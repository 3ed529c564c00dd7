package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Base of the meeting data helpers: every task runs in order on one named work thread, and a
 * {@link RefreshEvent} asks for one flush cycle after the tasks already queued, so several
 * changes in a row give a single {@link #runCycle(boolean)} / {@link #onFlush(boolean)}.
 */
public class BaseDataHelper {

    private static final String TAG = "BaseDataHelper";

    /**
     * Posted to ask for a flush cycle on the work thread.
     */
    public static class RefreshEvent {
    }

    private final HandlerThread workThread;
    private final Handler workHandler;
    private final Scheduler workScheduler;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Touched only on the work thread.
     */
    private boolean refreshRequested;
    private boolean cycleScheduled;
    private boolean hasException;
    private volatile boolean released;

    public BaseDataHelper(String threadName) {
        workThread = new HandlerThread(threadName);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        workScheduler = AndroidSchedulers.from(workThread.getLooper());
    }

    /**
     * @return the scheduler of the work thread, for timers whose results touch the helper's data
     */
    protected Scheduler getWorkScheduler() {
        return workScheduler;
    }

    /**
     * Runs {@code consumer} with {@code param} on the work thread, after the tasks already queued.
     */
    public <T> void postTask(final T param, final Consumer<T> consumer) {
        if (released) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    consumer.accept(param);
                } catch (Exception e) {
                    hasException = true;
                    Log.e(TAG, "task failed on " + workThread.getName(), e);
                }
            }
        });
    }

    public <T> void post(T param, Consumer<T> consumer) {
        postTask(param, consumer);
    }

    public <T> void execute(T param, Consumer<T> consumer) {
        postTask(param, consumer);
    }

    /**
     * Runs the task on the work thread and then asks for a flush cycle.
     */
    public <T> void postEvent(T param, Consumer<T> consumer) {
        postTask(param, consumer);
        postEvent(new RefreshEvent());
    }

    /**
     * Asks for a flush cycle; requests made before the cycle runs are merged into it.
     */
    public void postEvent(RefreshEvent event) {
        if (released) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshRequested = true;
                scheduleCycle();
            }
        });
    }

    private void scheduleCycle() {
        if (cycleScheduled || released) {
            return;
        }
        cycleScheduled = true;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                cycleScheduled = false;
                boolean failed = hasException;
                hasException = false;
                runCycle(failed);
            }
        });
    }

    /**
     * One flush cycle on the work thread. {@code hasException} tells whether a task failed since
     * the last cycle.
     */
    protected void runCycle(boolean hasException) {
        boolean requested = refreshRequested;
        refreshRequested = false;
        onFlush(requested);
    }

    /**
     * Called once a cycle; {@code requestCall} is true when a refresh was asked for.
     */
    protected void onFlush(boolean requestCall) {
    }

    /**
     * Runs another cycle for the refresh requests that came in while flushing.
     */
    protected void dispatchPending() {
        if (refreshRequested) {
            scheduleCycle();
        }
    }

    /**
     * Runs {@code source} on the work thread and hands each result to {@code consumer} on the
     * main thread.
     */
    public <T> Disposable subscribe(ObservableOnSubscribe<T> source, Consumer<T> consumer) {
        Disposable disposable = Observable.create(source)
                .subscribeOn(workScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "subscribe failed on " + workThread.getName(), throwable);
                    }
                });
        disposables.add(disposable);
        return disposable;
    }

    /**
     * Runs {@code action} on the work thread, in turn with the work queued for {@code param}.
     */
    public Disposable subscribe(final Object param, final Action action) {
        Disposable disposable = Observable.just(param)
                .observeOn(workScheduler)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        action.run();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "task failed on " + workThread.getName(), throwable);
                    }
                });
        disposables.add(disposable);
        return disposable;
    }

    /**
     * Drops the queued work, disposes the subscriptions and ends the work thread.
     */
    public void release() {
        released = true;
        disposables.clear();
        workHandler.removeCallbacksAndMessages(null);
        workThread.quitSafely();
    }
}
