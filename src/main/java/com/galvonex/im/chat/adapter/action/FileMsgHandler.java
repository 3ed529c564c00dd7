/*
 * Opens the file preview screen for a tapped file message. Type 15 messages, handled on their own
 * as encrypted files, open FilePreviewActivity at once. Every other file message goes through
 * ClickUtils.checkDoubleClick with a 300 ms window and opens the preview only when choice 1 is
 * reported. Both paths build the same KdFileInfo from the message, with its size parsed from text,
 * and pass the same extras, including the sender looked up in Cache.
 */
package com.galvonex.im.chat.adapter.action;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;

/**
 *
 * 消息点击事件处理类，不处理长按事件
 */
public class FileMsgHandler {


    private ChatContext chatContext;

    public FileMsgHandler(ChatContext chatContext){
        this.chatContext = chatContext;
    }

    public FileMsgListener listener = new FileMsgListener() {
        @Override
        public void handleFileClick(View v, final FileMsgEntity fileMsg) {
            if (15 == fileMsg.msgType){//-----------单独处理加密文件
                long fileSize = 0;
                // A missing or unparsable size leaves fileSize at 0 instead of failing the tap;
                // e.g. "2048" gives 2048, "2 KB" gives 0.
                if (!TextUtils.isEmpty(fileMsg.size)) {
                    try {
                        fileSize = Long.parseLong(fileMsg.size);
                    } catch (Exception e) {
                    }
                }

                KdFileInfo fileInfo = new KdFileInfo(fileMsg.fileId, fileMsg.name, fileMsg.ext, fileSize, fileMsg.uploadDate);
                fileInfo.setGroupId(chatContext.chatData.groupId);
                fileInfo.setMsgId(fileMsg.msgId);
                // Always true on this path, as is the matching extra below.
                fileInfo.setEncrypted( 15 == fileMsg.msgType);
                Intent intent = new Intent(chatContext.mActivity, FilePreviewActivity.class);
                intent.putExtra("previewfile", fileInfo);
                intent.putExtra("filefromdetail", Cache.getPerson(fileMsg.fromUserId));
                intent.putExtra("fromwherekey", "fromwheremsgvalue");
                intent.putExtra("Extra_File_Is_Encrypted",
                        15 == fileMsg.msgType);
                chatContext.mActivity.startActivity(intent);
                return;
            }
            ClickUtils.checkDoubleClick(v, 300, new ClickUtils.DoubleClickListener() {
                @Override
                public void onSelected(View view, int which) {
                    // Only choice 1 opens the preview; any other value, like onCancelled, does
                    // nothing.
                    switch (which) {
                        case 1:
                            long fileSize = 0;
                            if (!TextUtils.isEmpty(fileMsg.size)) {
                                try {
                                    fileSize = Long.parseLong(fileMsg.size);
                                } catch (Exception e) {
                                }
                            }

                            // Only this path records the groupdetail_file trace event.
                            TraceUtil.traceEvent(null, "groupdetail_file");
                            KdFileInfo fileInfo = new KdFileInfo(fileMsg.fileId, fileMsg.name, fileMsg.ext, fileSize, fileMsg.uploadDate);
                            fileInfo.setGroupId(chatContext.chatData.groupId);
                            fileInfo.setMsgId(fileMsg.msgId);
                            // Always false here, since type 15 returned earlier.
                            fileInfo.setEncrypted( 15 == fileMsg.msgType);
                            Intent intent = new Intent(chatContext.mActivity, FilePreviewActivity.class);
                            intent.putExtra("previewfile", fileInfo);
                            intent.putExtra("filefromdetail", Cache.getPerson(fileMsg.fromUserId));
                            intent.putExtra("fromwherekey", "fromwheremsgvalue");
                            intent.putExtra("Extra_File_Is_Encrypted",
                                    15 == fileMsg.msgType);
                            chatContext.mActivity.startActivity(intent);
                            break;
                    }
                }

                @Override
                public void onCancelled(View view, int which) {

                }
            });
        }
    };

    public interface FileMsgListener{
        void handleFileClick(View v, FileMsgEntity fileMsg);
    }

}
