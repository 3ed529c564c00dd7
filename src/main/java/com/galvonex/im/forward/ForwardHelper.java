/*
 * Forwards the selected items to one chat target through a dialog. For items other than text, it
 * first uploads the selected local files and then passes the uploaded results to ForwardRequest.
 * startForward turns the raw selection into SendMessageItems, wraps the single target and creates
 * the dialog through ForwardDialogFactory, handing it to the ForwardCallback. When the user taps
 * send, collectFilePaths turns the selection into upload paths plus image sizes keyed by file
 * name, and the upload runs through NetworkClient. buildUploadedItems then matches the returned
 * file infos back to those sizes. The callback holds the dialog reference and the request id that
 * the dismiss listener uses to cancel the upload.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.util.DisplayUtils;
import com.galvonex.MixedConfig;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.helper.ChatMessageFactory;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.RequestListeners;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发帮助类
 */
public final class ForwardHelper {

    /**
     * 开始转发
     */
    public static void startForward(Activity activity, ArrayList<Object> datas,
                                    Group group, boolean openChat, int mode, ForwardCallback forwardCallback) {
        // 如果转发选择的条目个数为空。什么也不做
        if (datas == null || datas.size() == 0) {
            return;
        }
        // These items only decide whether anything can be forwarded and which dialog path to take;
        // the send path below works from the raw datas again.
        List<SendMessageItem> items = ChatMessageFactory.createItems(datas, activity);
        if (items.size() == 0) {
            return;
        }

        Intent intent = new Intent();
        // The cast to Serializable throws ClassCastException if createItems returns a list type
        // that is not serializable.
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) items);

        List<ForwardTarget> targets = new ArrayList<>();
        // A fake group is shown as a PersonDetail carrying the group's id, name and header url; a
        // real group is passed as it is.
        if (group.isFake) {
            PersonDetail target = new PersonDetail();
            target.id = group.groupId;
            target.name = group.groupName;
            target.photoUrl = group.headerUrl;
            targets.add(target);
        } else {
            targets.add(group);
        }
        // 如果这次转发的是一个文本消息，则使用一个最普通的转发Dialog
        if (items.get(0).msgType == 2) {
            // No send or dismiss listener is attached on this path, so this class uploads nothing
            // for a text forward.
            ForwardDialog dialog = ForwardDialogFactory.create(activity, targets, intent, mode);
            forwardCallback.onDialogCreated(new WeakReference<>(dialog));
            return;
        }
        final ForwardDialog dialog = ForwardDialogFactory.create(activity, targets, intent, mode);
        forwardCallback.onDialogCreated(new WeakReference<>(dialog));

        dialog.setSendListener(new ForwardDialog.SendListener() {
            @Override
            public void onSend(final String content) {
                // upload the files first, then forward them as messages
                final View sendView = dialog.getSendView();
                // The send view and the input are disabled and the progress bar is shown so that a
                // second tap cannot start another upload. Only the send view is re-enabled, on
                // failure or on an empty result.
                sendView.setEnabled(false);
                final ProgressBar progressBar = dialog.getProgressBar();
                dialog.setInputEnabled(false);
                progressBar.setVisibility(View.VISIBLE);


                final ArrayList<String> filePaths = new ArrayList<>();
                final Map<String, Pair<Integer, Integer>> imageSizes = new HashMap<>();
                // Paths are collected when send is tapped, not when the dialog opens, and both
                // collections are filled in one pass over datas.
                collectFilePaths(activity, datas, filePaths, imageSizes);


                // 上传所有要转发的文件
                SendShareLocalFileRequest request =
                        new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
                            @Override
                            protected boolean isCanceled() {
                                // Cancellation is tied to the activity's lifetime through
                                // ActivityGuard.
                                return ActivityGuard.isDestroyed(activity);
                            }

                            @Override
                            protected void onSuccess(List<KdFileInfo> result) {
                                dialog.dismiss();
                                // An empty or null result counts as a failed send, even though the
                                // request itself succeeded.
                                if (result == null || result.isEmpty()) {
                                    ToastUtil.show(activity, activity.getString(R.string.file_send_fail));
                                    sendView.setEnabled(true);
                                    return;
                                }
                                ArrayList<SendMessageItem> list = new ArrayList<>();
                                // imageSizes is keyed by the compressed file's name, so sizes
                                // attach only to results whose getFileName matches that name.
                                buildUploadedItems(result, imageSizes, list);

                                ForwardRequest forwardRequest = new ForwardRequest();
                                forwardRequest.setOpenChat(openChat);
                                forwardRequest.setContext(activity);
                                List<ForwardTarget> targets = new ArrayList<ForwardTarget>();
                                ForwardTarget target;
                                // The target is wrapped again the same way as for the dialog: a
                                // fake group becomes a PersonDetail.
                                if (group.isFake) {
                                    PersonDetail person = new PersonDetail();
                                    target = person;
                                    person.id = group.groupId;
                                    person.name = group.groupName;
                                    person.photoUrl = group.headerUrl;
                                } else {
                                    target = group;
                                }
                                targets.add(target);
                                forwardRequest.setTargets(targets);
                                // The merge title is empty and mergeSend stays false, so send()
                                // forwards the uploaded items one by one to this single target.
                                forwardRequest.setMessages(list, "");
                                // setTargets must come first, because setTextContent reads the
                                // targets. An empty content leaves no extra text message.
                                forwardRequest.setTextContent(content, forwardCallback.getDialogRef());
                                forwardRequest.send();

                                MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                                DeviceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                ToastUtil.show(activity, activity.getString(R.string.file_send_fail));
                                dialog.dismiss();
                                sendView.setEnabled(true);
                            }
                        }, MixCloudManager.getInstance().getUploadHost(MixedConfig.isMixed(), "xuntong"));
                request.setProgressListener(new RequestListeners.ProgressListener() {
                    @Override
                    public void onProgress(final int percent) {
                        // Progress is posted through runOnUiThread because the ProgressBar has to
                        // be changed on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(percent);
                            }
                        });

                    }
                });
                request.setFilePaths(filePaths);
                request.setBizType("xuntong");
                // The id is stored in the caller's callback so that the dismiss listener below can
                // cancel this upload.
                String requestId = NetworkClient.getInstance().enqueue(request);
                forwardCallback.setRequestId(requestId);
            }
        });

        dialog.setDismissListener(new ForwardDialog.DismissListener() {
            @Override
            public void dismiss() {
                NetworkClient.getInstance().cancel(forwardCallback.getRequestId());
            }
        });
    }

    /**
     * A Uri is resolved to a path through DisplayUtils. A ShareImageBean is compressed, and the
     * compressed path is added together with its size. If compression returns null, the original
     * path is added with no size. Any other object is skipped, so filePaths can be shorter than
     * datas.
     */
    public static void collectFilePaths(Context context, List<Object> datas,
                                        @NonNull List<String> filePaths,
                                        @NonNull Map<String, Pair<Integer, Integer>> imageSizes) {
        String path;
        // 获取需要转发的文件路径
        for (int i = 0; i < datas.size(); i++) {
            Object object = datas.get(i);
            if (object instanceof Uri) {
                path = DisplayUtils.getPath(context,
                        (Uri) object);
            } else if (object instanceof ShareImageBean) {
                ShareImageBean shareImage = (ShareImageBean) object;
                path = shareImage.getPath();

                // The compressor fills size as width then height. For example, a compressed path
                // "/cache/x.jpg" with size {800, 600} stores "x.jpg" → (800, 600).
                int[] size = new int[2];
                String compressedPath = ImageCompressor.compressImage(path, size);
                if (compressedPath != null) {
                    imageSizes.put(FilenameUtils.getName(compressedPath),
                            new Pair<Integer, Integer>(size[0], size[1]));
                    filePaths.add(compressedPath);
                    continue;
                }

            } else {
                continue;
            }
            filePaths.add(path);
        }
    }

    /**
     * Each non-null file info becomes a share message. Only files whose name is found in
     * imageSizes get a param holding picWidth and picHeight; a null message from fromFileForShare
     * is dropped.
     */
    public static void buildUploadedItems(@NonNull List<KdFileInfo> list,
                                          @NonNull Map<String, Pair<Integer, Integer>> imageSizes,
                                          @NonNull List<SendMessageItem> items) {
        for (KdFileInfo i : list) {
            if (i == null) {
                continue;
            }
            SendMessageItem extra = null;

            Pair<Integer, Integer> pair = imageSizes.get(i.getFileName());
            if (pair != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("picWidth", pair.first);
                    json.put("picHeight", pair.second);
                } catch (JSONException e) {
                    // If put fails, the JSON stays partly filled and is still attached.
                    e.printStackTrace();
                }
                extra = new SendMessageItem();
                extra.param = json.toString();
            }
            // extra is null for files with no recorded size, so those are built with no image
            // dimensions.
            SendMessageItem msg = SendMessageItem.fromFileForShare(i, extra);
            if (msg == null) {
                continue;
            }
            items.add(msg);
        }
    }

    /**
     * This is the reverse of the wrapping in startForward: a fake PersonDetail becomes a Group
     * with only its id and header url copied. Any other target is returned unchanged.
     */
    public static ForwardTarget resolveTarget(ForwardTarget target) {
        if (target instanceof PersonDetail && target.isFake()) {
            Group group = new Group();
            group.headerUrl = ((PersonDetail) target).photoUrl;
            group.groupId = ((PersonDetail) target).id;
            target = group;
        }
        return target;
    }

    /**
     * State owned by the caller that links the dialog, the upload request and its cancellation:
     * the weak dialog reference and the id of the request in flight.
     */
    public interface ForwardCallback {
        void onDialogCreated(WeakReference<ForwardDialog> forwardDialogRef);

        WeakReference<ForwardDialog> getDialogRef();

        String getRequestId();

        void setRequestId(String requestId);
    }
}
