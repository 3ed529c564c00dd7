/*
 * Sends a batch of local images as chat image messages to one fixed recipient and reports progress
 * through a per-call SendListener. sendImages looks up the group id cached for that recipient and
 * hands off to sendImagesWithCallback. That method wraps the work in an ApiClient request callback
 * whose run step converts each list element to a path and queues one SendMessageItem per image;
 * onSuccess and onError are forwarded to the listener. The BaseModel handler and notification
 * hooks are empty here, so callers learn of results only through the listener they pass in.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.send.MessageSendQueue;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.logging.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageModel extends BaseModel<MessageModel.SendListener, MessageModel.UpdateType> {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile MessageModel _instance = null;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public enum UpdateType {
    }

    /**
     * All hooks default to no-ops, so callers override only what they need; start fires from run
     * before the first image is processed.
     */
    public static abstract class SendListener {

        public void onSuccess() {

        }

        public void fail(String errorMsg) {

        }

        public void start() {

        }
    }

    public static MessageModel getInstance() {
        if (_instance == null) {
            synchronized (MessageModel.class) {
                if (_instance == null) {
                    _instance = new MessageModel();
                }
            }
        }
        return _instance;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void notifyListener(SendListener listener, UpdateType updateType, Object... args) {
    }

    public void sendImages(List<Object> uris, boolean isInquiry, boolean isOriginImage, SendListener listener) {
        final String publicid = Cache.getGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
        // A missing cached group id becomes an empty string, so item.groupId is never null.
        final String groupId = publicid == null ? "" : publicid;
        sendImagesWithCallback(uris, groupId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586", isInquiry, isOriginImage, listener);
    }

    private void sendImagesWithCallback(List<Object> uris, String groupId, String toUserId, boolean isInquiry, boolean isOriginImage, SendListener listener) {
        // A null list returns before any request is built, so none of the listener hooks fire.
        if (uris == null) {
            return;
        }
        ApiClient.RequestCallback<String> requestCallback = new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String data) throws AbsException {
                if (listener != null) {
                    listener.start();
                }
                // Elements are handled in list order; anything that is neither a Uri nor a String
                // is logged and skipped without throwing, so the batch carries on.
                for (int i = 0; i < uris.size(); i++) {
                    if (uris.get(i) instanceof Uri) {
                        sendImageMessage(((Uri) uris.get(i)).toString(), groupId, toUserId, isInquiry, isOriginImage);
                    } else if (uris.get(i) instanceof String) {
                        sendImageMessage((String) uris.get(i), groupId, toUserId, isInquiry, isOriginImage);
                    } else {
                        Logger.w("MessageModel  sendImages:不支持的类型");
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(String content, AbsException exp) {
                if (listener != null) {
                    listener.fail(content);
                }
            }
        };
        // Sending happens inside run; ApiClient drives run and then reports through onSuccess or
        // onError.
        ApiClient.execute(null, requestCallback);
    }

    private void sendImageMessage(String localPath, String groupId, String toUserId, boolean traceless, boolean isOriginImage) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        // The traceless flag (isInquiry from sendImages) selects type 14 with the traceless
        // placeholder content; otherwise type 4 with the normal image content.
        item.msgType = traceless ? 14 : 4;
        item.content = traceless ? ChatEntityConstants.TRACELESS_NORMAL_CONTENT : ChatEntityConstants.IMAGE_NORMAL_CONTENT;
        item.traceless = traceless;
        // The param always embeds msgType 4 whatever msgType was chosen above, giving
        // {"bgType":"0","msgType":4}.
        item.param = String.format(Locale.US, "{\"bgType\":\"0\",\"msgType\":%1d}", 4);
        item.localPath = localPath;
        // Compression runs only when the original is not requested; if the compressor returns
        // null, the original path is kept.
        if (!isOriginImage) {
            String cp_path = ImageCompressor.compressImage(localPath);
            if (cp_path != null) {
                item.localPath = cp_path;
            }
        }
        Context context = MelvenixApplication.getContext();
        // GIF detection checks the original path, not the compressed copy.
        if (ActivityNavigator.isGifUri(context, localPath)) {
            item.isGif = 1;
        } else {
            item.isGif = 0;
        }

        // msgLen is the byte size of whichever file localPath now points to (compressed or
        // original); File.length gives 0 for a missing file.
        item.msgLen = Integer.parseInt("" + new File(item.localPath).length());
        item.getBundle().putBoolean("isOriginImage", isOriginImage);
        item.publicId = "";
        MessageSendQueue.getInstance().enqueue(item);
    }
}
