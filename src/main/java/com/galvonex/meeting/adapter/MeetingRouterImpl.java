/*
 * Implements the meeting share callbacks by forwarding each one to app utilities: a room id goes
 * to the clipboard, and a meeting share goes to the link sharer. Invites, shorthand pages and
 * feedback pages open in the web launcher.
 */
package com.galvonex.meeting.adapter;

import android.content.Context;

import com.melvenix.android.util.AppLinkUtils;
import com.galvonex.meeting.common.callback.ShareHandler;
import com.galvonex.web.ui.WebLauncher;

/**
 * 会议跳转处理器
 */
public class MeetingRouterImpl implements ShareHandler {

    @Override
    public void copyRoomId(Context context, String roomId) {
        AppLinkUtils.copyToClipboard(context, roomId, null);
    }

    @Override
    public void shareMeeting(Context context, String title, String content, String link) {
        // The same link is passed twice, in two separate argument slots.
        AppLinkUtils.shareLink(context, title, content, link, link, null);
    }

    @Override
    public void sendInvite(Context context, String url, String title) {
        WebLauncher.openByUrlAndName(context, url, title);
    }

    @Override
    public void openShortHand(Context context, String url, String appId, String title) {
        // The launcher takes appId and title before url, which is a different order from this
        // method's parameters.
        WebLauncher.openByAppIdNameUrl(context, appId, title, url);
    }

    @Override
    public void showFeedback(Context context, String url, String appId, String title) {
        // Opens the feedback page the same way as openShortHand.
        WebLauncher.openByAppIdNameUrl(context, appId, title, url);
    }
}
