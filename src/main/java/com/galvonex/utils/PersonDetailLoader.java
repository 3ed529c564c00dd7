package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ActivityNavigator;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks a person up in the local store off the main thread, asking the server for one not stored
 * yet, and answers on the main thread (null when neither has the person).
 */
public final class PersonDetailLoader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoaded(String userId, PersonDetail personDetail);
    }

    private PersonDetailLoader() {
    }

    public static void load(final String userId, final Callback callback) {
        EXECUTOR.execute(() -> {
            PersonDetail stored = userId == null ? null : Cache.getPersonDetail(userId);
            List<PersonDetail> fetched = stored != null || userId == null ? null
                    : ActivityNavigator.fetchPersons(Collections.singletonList(userId));
            PersonDetail person = fetched == null || fetched.isEmpty() ? stored : fetched.get(0);
            MAIN.post(() -> callback.onLoaded(userId, person));
        });
    }

    public static void loadPerson(String userId, Callback callback) {
        load(userId, callback);
    }
}
