/*
 * Opens a merged chat-record message in its own screen when its row is tapped.
 */
package com.galvonex.im.chat.adapter.action;

import android.content.Intent;

import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

public class MergeMsgHandler {
    private ChatContext owner;

    public MergeMsgHandler(ChatContext owner) {
        this.owner = owner;
    }

    /**
     * Traces the open, then starts the chat-record screen from the owner's activity, passing the
     * entity's mergeId and title as extras.
     */
    public MergeListener mergeListener = new MergeListener() {
        @Override
        public void onMergeClick(MergeMsgEntitiy entitiy) {
            TraceUtil.trace("merge_chatlog_open");
            Intent intent = new Intent(owner.mActivity, MergeMsgChatRecordActivity.class);
            intent.putExtra("mergeId",entitiy.mergeId);
            intent.putExtra("title",entitiy.title);
            owner.mActivity.startActivity(intent);
        }
    };

    public interface MergeListener {
        void onMergeClick(MergeMsgEntitiy entity);
    }

}
