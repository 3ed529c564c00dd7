package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

import org.json.JSONObject;

/**
 * A traceless message shows its text only while it is held down; once let go it is read and
 * gone: removed from the chat and from the local store.
 */
public class TracelessActions {

    public interface TracelessActionListener {
        boolean onTraceTouch(View view, MotionEvent event, TracelessMsgEntity entity);
    }

    private final ChatContext chatContext;
    private Toast shown;

    public TracelessActions(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public TracelessActionListener tracelessListener = new TracelessActionListener() {
        @Override
        public boolean onTraceTouch(View view, MotionEvent event, TracelessMsgEntity entity) {
            if (entity == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    shown = Toast.makeText(chatContext.mActivity, contentOf(entity), Toast.LENGTH_LONG);
                    shown.show();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (shown != null) {
                        shown.cancel();
                        shown = null;
                    }
                    MsgCacheItem.delete(chatContext.chatData.groupId, entity);
                    chatContext.chatAdapter.removeMessage(entity);
                    return true;
                default:
                    return true;
            }
        }
    };

    /** The hidden text travels in the param's "content"; the message's own content is a placeholder. */
    private static String contentOf(TracelessMsgEntity entity) {
        try {
            if (!TextUtils.isEmpty(entity.paramJson)) {
                String content = new JSONObject(entity.paramJson).optString("content");
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity.content == null ? "" : entity.content;
    }
}
