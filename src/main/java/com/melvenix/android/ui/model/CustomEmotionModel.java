package com.melvenix.android.ui.model;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.util.EventBusHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the user's own emotions in the store's Emotion table: saves an uploaded one, deletes the
 * chosen ones, and refreshes the panel's custom tab (DataCacheReset) after each change.
 */
public class CustomEmotionModel extends BaseModel<CustomEmotionModel.CustomEmotionCallback, CustomEmotionModel.UpdateType> {

    public interface CustomEmotionCallback {
        void onEmotionSaved();

        void onEmotionSaveFailed();

        void onCustomEmotionDeleted();

        void onEmotionDeleteFailed();

        void onEmotionListChanged();

        void onEmotionEditSuccess();
    }

    public enum UpdateType {
        SAVED, SAVE_FAILED, DELETED, DELETE_FAILED, CHANGED
    }

    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static SQLiteDatabase db() {
        return DatabaseManager.getHelper().getWritableDatabase();
    }

    /** Keeps the emotion (JSON of an EmotionData) uploaded from localPath. */
    public void saveEmotion(final String localPath, final String emotionJson) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                EmotionData emotion = emotionJson == null ? null : GSON.fromJson(emotionJson, EmotionData.class);
                if (emotion == null || emotion.getFileId() == null) {
                    notifyUpdate(UpdateType.SAVE_FAILED);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("id", emotion.getFileId());
                values.put("json", emotionJson);
                long row = db().insertWithOnConflict(EmotionEditModel.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                notifyUpdate(row < 0 ? UpdateType.SAVE_FAILED : UpdateType.SAVED);
            }
        });
    }

    /** Removes the emotions of these file ids. */
    public void deleteEmotions(final List<String> fileIds) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                int removed = 0;
                for (String id : fileIds) {
                    removed += db().delete(EmotionEditModel.TABLE, "id=?", new String[]{id});
                }
                notifyUpdate(removed > 0 ? UpdateType.DELETED : UpdateType.DELETE_FAILED);
            }
        });
    }

    /** Reloads the custom tab of the emotion panel from the store and tells the panels. */
    public void refreshEmotions() {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                List<EmotionData> emotions = EmotionEditModel.readAll();
                List<EmotionData> tab = DataCacheReset.getInstance().getCustomEmotions().get(0).getEmotions();
                synchronized (tab) {
                    tab.clear();
                    tab.addAll(emotions);
                }
                notifyUpdate(UpdateType.CHANGED);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new EmotionChangeEvent());
                    }
                });
            }
        });
    }

    @Override
    protected void dispatchUpdate(CustomEmotionCallback listener, UpdateType type, Object... values) {
        switch (type) {
            case SAVED:
                listener.onEmotionSaved();
                break;
            case SAVE_FAILED:
                listener.onEmotionSaveFailed();
                break;
            case DELETED:
                listener.onCustomEmotionDeleted();
                break;
            case DELETE_FAILED:
                listener.onEmotionDeleteFailed();
                break;
            case CHANGED:
                listener.onEmotionListChanged();
                break;
        }
    }
}
