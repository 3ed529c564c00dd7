/*
 * Extends MutableLiveData so values can be set from any thread and observers can skip nulls.
 * setValue sets directly on the main thread and posts from any other thread, remembering the last
 * non-null value; clearValue resets to null the same way. The observe helpers either clear the
 * value first, so only later values reach the new observer, or wrap a callback that ignores null.
 */
package com.galvonex.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public class ThreadMutableLiveData<T> extends MutableLiveData<T> {
    public void observeEntity(@NonNull LifecycleOwner owner, @NonNull EntityObserver<T> observer) {
        // Clearing before subscribing keeps the new observer from receiving a value left behind
        // for an earlier subscriber.
        clearValue();
        observe(owner, observer);
    }

    public void observeCallback(@NonNull LifecycleOwner owner, @NonNull Observer2<T> callback) {
        clearValue();
        observeNonNull(owner, callback);
    }


    public void observeNonNull(@NonNull LifecycleOwner owner, final @NonNull Observer2<T> callback) {
        super.observe(owner, new androidx.lifecycle.Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (t != null) {
                    callback.onChanged(t);
                }
            }
        });
    }

    public void observeValue(@NonNull LifecycleOwner owner, @NonNull ValueObserver<T> callback) {
        observeNonNull(owner, callback);
    }

    public void setValueAnyThread(T value) {
        setValue(value);
    }

    public void updateValue(T value) {
        setValue(value);
    }

    public void clearValue() {
        // From a background thread the reset is posted, so it takes effect later on the main
        // thread rather than before this call returns.
        if(Looper.myLooper() == Looper.getMainLooper()){
            super.setValue(null);
        }else {
            super.postValue(null);
        }
    }


    public boolean setValueIfChanged(T value) {
        T current = getValue();
        // Compares by reference, not equals: an equal but distinct object still counts as a change
        // and is set.
        if (current != value) {
            setValue(value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Deprecated
    public void postValue(T value) {
        super.postValue(value);
    }

    private T lastValue;

    @Override
    public void setValue(T value) {
        // A null never overwrites lastValue, so it holds the most recent non-null value given to
        // setValue.
        if (value != null) {
            lastValue = value;
        }

        if(Looper.myLooper() == Looper.getMainLooper()){
            super.setValue(value);
        }else {
            super.postValue(value);
        }
    }

    public interface Observer2<T> {
        void onChanged(@NonNull T t);
    }

    public interface NonNullObserver<T> extends Observer2<T> {
    }

    public interface ValueObserver<T> extends Observer2<T> {
    }

    /** Both an Observer2 (for observeNonNull) and a plain lifecycle Observer (for observe). */
    public interface Observer<T> extends Observer2<T>, androidx.lifecycle.Observer<T> {
        @Override
        void onChanged(T t);
    }

    public static abstract class EntityObserver<T> implements androidx.lifecycle.Observer<T> {
        protected abstract void onValueChanged(@NonNull T t);

        @Override
        public final void onChanged(@Nullable T t) {
            if (t != null) {
                onValueChanged(t);
            }
        }
    }

}
