package com.galvonex.contact.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.loader.ContactLoader;
import com.galvonex.imsdk.util.ImThreadPool;

import java.util.Collections;

/**
 * The contact sync that follows a login: the signed-in person's own card is fetched from the
 * server and stored, then the login goes on (the callbacks run on the main thread, after the sync
 * whether or not it succeeded).
 */
public class ContactSyncManager {

    public interface SyncCallback {
        void onSyncFinished(boolean isSuccess);
    }

    public interface Callback {
        /** isSetTrial: whether a trial company was set up for the person (never, on this client). */
        void onLoaded(boolean isSetTrial);
    }

    private static final ContactSyncManager INSTANCE = new ContactSyncManager();

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    public void startSync(final SyncCallback callback) {
        ImThreadPool.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                String myId = Me.get().id;
                final boolean success = !TextUtils.isEmpty(myId)
                        && !ContactLoader.getInstance().fetch(Collections.singletonList(myId)).isEmpty();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSyncFinished(success);
                    }
                });
            }
        });
    }

    public void load(final Callback callback) {
        startSync(new SyncCallback() {
            @Override
            public void onSyncFinished(boolean isSuccess) {
                callback.onLoaded(false);
            }
        });
    }
}
