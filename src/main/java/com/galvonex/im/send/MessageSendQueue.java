package com.galvonex.im.send;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.chat.state.SendMessageWrapper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.EventBusHelper;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the messages the chat screen composes, one at a time and in the order they were queued,
 * and posts each server answer (SendMessageWrapper) on the event bus, where the chat screen turns
 * the pending bubble into the sent message or marks it failed. The message is kept in the local
 * message cache while it is sent (status 3, unsynced) and then as the answer left it: failed
 * (status 5) under its local id, or sent under the server's id (the local row goes, as its
 * clientMsgId names it). While a message's file goes up, the chat hears how much of it has (UPLOAD_PROGRESS_ACTION).
 */
public class MessageSendQueue {

    /** The local broadcast the chat screen's transferReceiver hears: type 2, the "progress" in percent of the "msg_id"'s file. */
    public static final String UPLOAD_PROGRESS_ACTION = "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION";

    private static final MessageSendQueue INSTANCE = new MessageSendQueue();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static MessageSendQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(final SendMessageItem item) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                SendMessageResponse response;
                Cache.cacheMessage(item.groupId, item.changeToRec(null));
                // A voice, picture (traceless one too) or file message that holds a local file sends the file with it
                // (a video, a file message too, holds its thumbnail there and its video apart).
                if ((item.msgType == 3 || item.msgType == 4 || item.msgType == 14 || item.msgType == 8 && !item.isVideo) && item.localPath != null && new File(item.localPath).isFile()) {
                    FileBody.PROGRESS.set(percent -> LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(
                            new Intent(UPLOAD_PROGRESS_ACTION).putExtra("type", 2).putExtra("msg_id", item.msgId).putExtra("progress", percent)));
                    response = MessageUtils.sendFileToServer(item, new File(item.localPath));
                    FileBody.PROGRESS.remove();
                } else {
                    SendMessageRequest request = new SendMessageRequest();
                    request.setMessage(item);
                    response = NetClient.request(request, new SendMessageResponse());
                }
                response.setMessage(item);
                RecMessageItem kept = item.changeToRec(response);
                Cache.cacheMessage(kept.groupId, kept);
                EventBusHelper.post(new SendMessageWrapper(response));
            }
        });
    }
}
