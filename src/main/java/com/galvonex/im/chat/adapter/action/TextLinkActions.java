/*
 * Turns a tap on a link inside message text into a ChatContext.handleLink call, reading the link's
 * data from tags on the tapped view.
 */
package com.galvonex.im.chat.adapter.action;

import android.view.View;

import com.melvenix.android.util.AppLinkUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

public class TextLinkActions {
    private ChatContext owner;

    public TextLinkActions(ChatContext owner) {
        this.owner = owner;
    }

    /**
     * The view carries three tags. The tag keyed by the view's id is the link name, the tag keyed
     * by id + 1 is the message (kept only if it is a RecMessageItem, else null), and the plain tag
     * is the URL. The link callback ignores its result, and the position is always 0.
     */
    public TextLinkActionListener clickListener = new TextLinkActionListener() {
        @Override
        public void onClick(View v) {
            String name = (String) v.getTag(v.getId());
            Object object = v.getTag(v.getId() + 1);
            RecMessageItem item = null;
            if (!(object == null || !(object instanceof RecMessageItem))) {
                item = (RecMessageItem) object;
            }

            String url = (String) v.getTag();
            owner.handleLink(url, name, item, new AppLinkUtils.LinkCallback() {
                @Override
                public void onLinkParsed(String id, String number, String name) {

                }
            },0);
        }
    };


    public interface TextLinkActionListener {
        void onClick(View v);
    }

}
