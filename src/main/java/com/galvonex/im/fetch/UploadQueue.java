package com.galvonex.im.fetch;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.MixedConfig;
import com.galvonex.im.send.MessageSendQueue;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Messages whose file is still only on the device (a picture, voice, file or video with a local
 * path): each file is uploaded in turn, its file id is written into the message's param, and the
 * message then goes to the send queue. A failed upload still hands the message on, so the send
 * fails on the server side and the chat marks it failed.
 */
public class UploadQueue {

    private static final UploadQueue INSTANCE = new UploadQueue();

    private final ExecutorService uploader = Executors.newSingleThreadExecutor();

    public static UploadQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(final SendMessageItem item) {
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                upload(item);
                MessageSendQueue.getInstance().enqueue(item);
            }
        });
    }

    private void upload(SendMessageItem item) {
        String host = MixCloudManager.getInstance().getUploadHost(MixedConfig.isMixed(), "xuntong");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, host);
        request.setFilePaths(Collections.singletonList(item.localPath));
        request.setBizType("xuntong");
        Response<List<KdFileInfo>> response = NetworkClient.getInstance().execute(request);
        if (!response.isSuccess() || response.getResult() == null || response.getResult().isEmpty()) {
            return;
        }
        try {
            JSONObject param = item.param == null || item.param.isEmpty() ? new JSONObject() : new JSONObject(item.param);
            param.put("file_id", response.getResult().get(0).getFileId());
            item.param = param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
