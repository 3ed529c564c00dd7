package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.google.gson.Gson;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.EmotionDataItem;
import com.melvenix.android.domain.KdFileInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's own emotions as the edit screen sees them: read from the store's Emotion table (one
 * JSON row a picture, keyed by its server file id, newest last), and new pictures uploaded to the
 * file service before they are saved there (by CustomEmotionModel).
 */
public class EmotionEditModel extends BaseModel<EmotionEditModel.EmotionEditCallback, EmotionEditModel.UpdateType> {

    /** What the edit screen's presenter hears of loading and uploading. */
    public interface EmotionEditCallback {
        void onViewCreated();

        void setEmotionList(List<EmotionDataItem> emotions, String baseUrl);

        void onEmotionUploadStart();

        /** The picture at localPath was stored on the server; newEmotion is the emotion (JSON) to keep. */
        void onEmotionUploaded(String localPath, String newEmotion);

        void onEmotionAddFailed();

        void onEmotionUploadCancelled();

        void onEditStart();

        void onEditEnd();
    }

    public enum UpdateType {
        LOADED, UPLOAD_START, UPLOADED, UPLOAD_FAILED
    }

    static final String TABLE = "Emotion";
    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Where the pictures of custom emotions are fetched: the file service, then the file id. */
    public static String baseUrl() {
        return EnvConfig.getServerUrl() + "/docrest/file/downloadfile/";
    }

    static List<EmotionData> readAll() {
        List<EmotionData> emotions = new ArrayList<>();
        Cursor c = DatabaseManager.getHelper().getWritableDatabase()
                .rawQuery("SELECT json FROM " + TABLE + " ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                EmotionData data = GSON.fromJson(c.getString(0), EmotionData.class);
                if (data != null) {
                    emotions.add(data);
                }
            }
        } finally {
            c.close();
        }
        return emotions;
    }

    /** Reads the emotions off the main thread; the presenter gets them with the base url. */
    public void loadEmotions() {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                notifyUpdate(UpdateType.LOADED, new ArrayList<EmotionDataItem>(readAll()));
            }
        });
    }

    public int getEmotionCount() {
        Cursor c = DatabaseManager.getHelper().getWritableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** True when the picture of this server file is one of the user's emotions already. */
    public boolean isSaved(String fileId) {
        if (fileId == null) {
            return false;
        }
        Cursor c = DatabaseManager.getHelper().getWritableDatabase()
                .rawQuery("SELECT 1 FROM " + TABLE + " WHERE id=?", new String[]{fileId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Uploads each picture to the file service; each stored one is handed on to be kept. */
    public void uploadEmotions(final List<String> localPaths) {
        notifyUpdate(UpdateType.UPLOAD_START);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : localPaths) {
                    SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, EnvConfig.getServerUrl());
                    request.setFilePaths(Collections.singletonList(path));
                    request.setBizType("emotion");
                    Response<List<KdFileInfo>> response = NetworkClient.getInstance().performRequest(request);
                    List<KdFileInfo> files = response.isSuccess() ? response.getResult() : null;
                    if (files == null || files.isEmpty()) {
                        notifyUpdate(UpdateType.UPLOAD_FAILED);
                        return;
                    }
                    KdFileInfo file = files.get(0);
                    EmotionData emotion = new EmotionData();
                    emotion.setType(1);
                    emotion.setFileId(file.getFileId());
                    emotion.setName(file.getFileName());
                    emotion.setRelativePath(file.getFileId());
                    notifyUpdate(UpdateType.UPLOADED, path, GSON.toJson(emotion));
                }
            }
        });
    }

    @Override
    protected void dispatchUpdate(EmotionEditCallback listener, UpdateType type, Object... values) {
        switch (type) {
            case LOADED:
                @SuppressWarnings("unchecked")
                List<EmotionDataItem> emotions = (List<EmotionDataItem>) values[0];
                listener.setEmotionList(emotions, baseUrl());
                break;
            case UPLOAD_START:
                listener.onEmotionUploadStart();
                break;
            case UPLOADED:
                listener.onEmotionUploaded((String) values[0], (String) values[1]);
                break;
            case UPLOAD_FAILED:
                listener.onEmotionAddFailed();
                break;
        }
    }
}
