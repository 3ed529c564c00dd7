package com.galvonex.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.logging.Logger;

/**
 * Each non-null value reaches the wrapped observer once. The value is then reset to null, so a
 * later subscriber or a lifecycle restart does not replay it.
 */
public class FilterLiveData<T> extends ThreadMutableLiveData<T> {
    private static final String TAG = "FilterLiveData";

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final androidx.lifecycle.Observer<? super T> observer) {
        super.observe(owner, new androidx.lifecycle.Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    observer.onChanged(t);
                    // The null this produces comes back through this wrapper and is dropped by the
                    // check above.
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull final androidx.lifecycle.Observer<? super T> observer){
        super.observeForever(new androidx.lifecycle.Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                Logger.d(TAG, "onChanged: inner forever = " +t);
                if ( t != null){
                    observer.onChanged(t);
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

}
