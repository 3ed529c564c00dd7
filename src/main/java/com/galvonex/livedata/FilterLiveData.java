/*
 * Delivers each non-null value to an observer once. Every observer is wrapped so that, after
 * passing a non-null value on, the wrapper resets the stored value to null, and every wrapper
 * drops the null that follows. Forever observers are kept in a map from the caller's observer to
 * its wrapper, so removeObserver can unregister the wrapper the base class actually holds.
 */
package com.galvonex.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class FilterLiveData<T> extends ThreadMutableLiveData<T> {
    private static final String TAG = "FilterLiveData";

    /**
     * Keyed by the caller's observer; an entry lives from observeForever until removeObserver
     * takes it out.
     */
    private final Map<androidx.lifecycle.Observer<? super T>, androidx.lifecycle.Observer<T>> foreverWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final androidx.lifecycle.Observer<? super T> observer) {
        super.observe(owner, new androidx.lifecycle.Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    observer.onChanged(t);
                    // The reset goes through the parent's setValue on the main thread, so it is
                    // set at once and a later subscriber gets null instead of the already
                    // delivered value.
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull final androidx.lifecycle.Observer<? super T> observer){
        androidx.lifecycle.Observer<T> wrapper = new androidx.lifecycle.Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                Logger.d(TAG, "onChanged: inner forever = " +t);
                if ( t != null){
                    observer.onChanged(t);
                    FilterLiveData.super.setValue(null);
                }
            }
        };
        foreverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull final androidx.lifecycle.Observer<? super T> observer) {
        // Observers registered with observe have no entry here and are passed to the base class as
        // given.
        androidx.lifecycle.Observer<T> wrapper = foreverWrappers.remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            super.removeObserver(observer);
        }
    }

}
