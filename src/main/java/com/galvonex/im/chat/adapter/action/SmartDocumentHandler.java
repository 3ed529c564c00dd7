/*
 * Opens a smart-document message as a light-app page when it is tapped.
 */
package com.galvonex.im.chat.adapter.action;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.web.ui.WebLauncher;

public class SmartDocumentHandler {

    public interface SmartDocListener{
        void onSmartDocClick(View view, SmartDocumentEntity entity);
    }

    private ChatContext owner;

    public SmartDocumentHandler(ChatContext owner) {
        this.owner = owner;
    }

    /**
     * Takes the activity from the tapped view's context rather than from the owner, so that
     * context must be an Activity for the cast to succeed.
     */
    public SmartDocListener smartDocListener = new SmartDocListener() {
        @Override
        public void onSmartDocClick(View view, SmartDocumentEntity entity) {
            WebLauncher.openByAppIdNameUrl((Activity)view.getContext(),entity.lightAppId,entity.appName,entity.webpageUrl);
        }
    };

}
