/*
 * View contract for a chat screen. On top of BaseCallback's message and error output, it receives
 * title, subtitle, hint, banner, location, chat item, menu and typing updates, plus sent and
 * received messages. getChatId is its only method that returns a value.
 */
package com.melvenix.android.ui.callback;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.AppEntity;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

public interface ChatCallback extends BaseCallback {
    void showSubtitle(String subtitle);
    void showTitle(String title);
    void showHint(String hint);
    String getChatId();
    void showBanner(ChatBannerBean bean);
    void showBannerAnimated(ChatBannerBean bean, boolean animated);
    void clearBanner();
    void showLocation(YZJLocation location);
    void showChatItems(List<AppEntity> items);
    void onMessageSent(SendMessageItem message);
    void onMessageReceived(RecMessageItem message);
    void setTyping(boolean typing);
    void showMenu(XtMenu menu, String chatId);
}
