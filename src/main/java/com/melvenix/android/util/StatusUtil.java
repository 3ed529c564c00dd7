package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.melvenix.client.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.ShareData;

/**
 * Shares to the colleague circle (status): a web page, or a chat message with a comment. Also the
 * actions of a status's menu: keeping it as a favourite (or not) and deleting one's own status.
 */
public final class StatusUtil {

    /** Told the status's favourite state once the server has taken the change (true: kept). */
    public interface StatusItemFavoriteOrNotListener {
        void onDialogFavoriteOrNotOK(boolean isHave);
    }

    /** Told how the deletion of a status, confirmed by the user, went. */
    public interface StatusItemDeleteListener {
        void onDialogDeleteOK(Status status);

        void onDialogDeleteFailed(Status status);
    }

    private StatusUtil() {
    }

    public static void sendNewsToStatus(Context context, String title, String url) {
        ShareData data = new ShareData();
        data.shareTitle = title;
        data.shareContent = title;
        data.shareUrl = url;
        SharedUtil.shareToColleague((Activity) context, data);
    }

    /** The message's page or text, the comment put before its text. */
    public static void sendToStatus(Context context, RecMessageItem msg, String comment, Group group) {
        MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(msg, group);
        if (media == null) {
            return;
        }
        ShareData data = new ShareData();
        data.shareTitle = media.shareTitle;
        data.shareUrl = media.shareUrl;
        data.shareContent = TextUtils.isEmpty(comment) ? media.shareContent
                : TextUtils.isEmpty(media.shareContent) ? comment : comment + "\n" + media.shareContent;
        SharedUtil.shareToColleague((Activity) context, data);
    }

    /** Turns the status's favourite state round on the server; then the cached copy and the listener follow. */
    public static void commitFavoriteOrNot(final Context context, final Status status,
                                           final StatusItemFavoriteOrNotListener listener, final AbstractDataHelper<Status> dataHelper) {
        final boolean favorite = !status.isFavorited;
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(StatusBusinessPacket.favorite(status.id, favorite),
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        status.isFavorited = favorite;
                        if (dataHelper != null) {
                            dataHelper.update(status);
                        }
                        ToastUtils.showMessage(context, favorite ? R.string.timeline_favorite_ok : R.string.timeline_favorite_cancel_ok);
                        if (listener != null) {
                            listener.onDialogFavoriteOrNotOK(favorite);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        ToastUtils.showMessage(context, R.string.no_connection);
                    }
                });
    }

    /** Asks the user first; deleted on the server, the status also leaves the cache. */
    public static void deleteStatus(final Context context, final Status status,
                                    final StatusItemDeleteListener listener, final AbstractDataHelper<Status> dataHelper) {
        DialogFactory.showDialog(context, context.getString(R.string.timeline_delete_confirm), "",
                context.getString(R.string.cancel), null,
                context.getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(StatusBusinessPacket.destroyStatus(status.id),
                                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                                    @Override
                                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                                        if (dataHelper != null) {
                                            dataHelper.delelteItem(status);
                                        }
                                        if (listener != null) {
                                            listener.onDialogDeleteOK(status);
                                        }
                                    }

                                    @Override
                                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                                        ToastUtils.showMessage(context, R.string.no_connection);
                                        if (listener != null) {
                                            listener.onDialogDeleteFailed(status);
                                        }
                                    }
                                });
                    }
                });
    }
}
