package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.message.GroupRecentFileRequest;
import com.dornemex.eas.eclite.message.MixedFileListResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the file screens' requests to the server and hands each answer on with the request code it
 * was sent under. cancelRequests drops the answers still on their way.
 */
public class FileManageModel {

    public interface Callback {
        void onFilesLoaded(List<KdFileInfo> folderList, String groupId);

        void onLoadFailed(String errorMsg);

        void onResponse(Response response, int requestCode);

        void onError(int resultId);
    }

    private Callback callback;
    /** Bumped by cancelRequests: an answer of an older generation is dropped. */
    private int generation;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void sendRequest(Request request, final Response response, final int requestCode) {
        if (response == null) {
            // No answer type for this code: the request can't be read back.
            if (callback != null) {
                callback.onError(requestCode);
            }
            return;
        }
        final int sent = generation;
        NetClient.send(request, response, new SimpleCallback<Response>() {
            @Override
            public void onResult(Response param) {
                if (sent == generation && callback != null) {
                    callback.onResponse(param, requestCode);
                }
            }
        });
    }

    /** The files lately sent to the group; selfFiles keeps only the signed-in user's. */
    public void loadFiles(final String groupId, final boolean selfFiles) {
        GroupRecentFileRequest request = new GroupRecentFileRequest();
        request.groupId = groupId;
        final int sent = generation;
        NetClient.send(request, new MixedFileListResponse(), new SimpleCallback<MixedFileListResponse>() {
            @Override
            public void onResult(MixedFileListResponse param) {
                if (sent != generation || callback == null) {
                    return;
                }
                if (!param.isOk()) {
                    callback.onLoadFailed(param.getError());
                    return;
                }
                List<KdFileInfo> files = new ArrayList<>();
                String me = Me.get().getUserId();
                for (KdFileInfo file : param.fileList) {
                    if (!selfFiles || (me != null && me.equals(file.getOwnerId()))) {
                        files.add(file);
                    }
                }
                callback.onFilesLoaded(files, groupId);
            }
        });
    }

    /** Sends the files to the group, one message each; the files go on once all are in. */
    public void addFiles(final List<KdFileInfo> files, final String groupId) {
        final int sent = generation;
        final int[] left = {files.size()};
        final boolean[] failed = {false};
        for (KdFileInfo file : files) {
            SendMessageItem item = SendMessageItem.fromFileForShare(file);
            item.groupId = groupId;
            SendMessageRequest request = new SendMessageRequest();
            request.setMessage(item);
            NetClient.send(request, new SendMessageResponse(), new SimpleCallback<SendMessageResponse>() {
                @Override
                public void onResult(SendMessageResponse param) {
                    if (sent != generation || callback == null || failed[0]) {
                        return;
                    }
                    if (!param.isOk()) {
                        failed[0] = true;
                        callback.onLoadFailed(param.getError());
                    } else if (--left[0] == 0) {
                        callback.onFilesLoaded(files, groupId);
                    }
                }
            });
        }
    }

    public void cancelRequests() {
        generation++;
    }
}
