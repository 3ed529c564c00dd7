package com.galvonex.im.forceTopPub;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.imsdk.util.ImThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the groups of the public accounts pinned to the top (ForceTopPubCache) off the main
 * thread and hands them back on it.
 */
public final class ForceTopPubHelper {

    public interface ForceTopCallback {
        void onResult(List<String> groupIds);
    }

    private ForceTopPubHelper() {
    }

    public static void loadForceTopGroupIds(final ForceTopCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> ids = new ArrayList<>();
                Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT groupId FROM ForceTopPubCache", null);
                try {
                    while (c.moveToNext()) {
                        if (c.getString(0) != null) {
                            ids.add(c.getString(0));
                        }
                    }
                } finally {
                    c.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(ids);
                    }
                });
            }
        });
    }
}
