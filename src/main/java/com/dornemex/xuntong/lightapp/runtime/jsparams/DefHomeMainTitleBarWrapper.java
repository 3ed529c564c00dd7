package com.dornemex.xuntong.lightapp.runtime.jsparams;

import android.view.View;

/**
 * The title bar that a home-tab page asks for: its title, two right buttons (shown or not, a
 * tap handler, an unread count, an icon as Base64 text) and the comment buttons of a feed page.
 */
public class DefHomeMainTitleBarWrapper {

    public Title title;
    public RightButton firstRight;
    public RightButton secondRight;
    public Button sendComment;
    public Button cancelComment;
    public boolean showComment;

    public static class Title {
        public String text;
    }

    public static class Button {
        public boolean visible;
        public View.OnClickListener clickListener;
    }

    public static class RightButton extends Button {
        public int unReadCount;
        public String iconBase64;
    }
}
