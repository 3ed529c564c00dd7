package com.galvonex.utils;

import android.app.Activity;

import com.melvenix.android.util.ActivityNavigator;

/** Starts a new chat: opens the person picker in its "create a chat" mode. */
public final class ChatStarter {

    private ChatStarter() {
    }

    /**
     * fromChatting: the picker creates a chat (always so from here); the other flags go to the
     * picker as ActivityNavigator.openContactSelectForChat takes them.
     */
    public static void start(Activity activity, boolean fromChatting, boolean isExtFriend, boolean isShowDeptChat,
                             boolean isCreateExtGroup, boolean isShowExtRecentList) {
        ActivityNavigator.openContactSelectForChat(activity, isExtFriend, isShowDeptChat, isCreateExtGroup, isShowExtRecentList);
    }
}
