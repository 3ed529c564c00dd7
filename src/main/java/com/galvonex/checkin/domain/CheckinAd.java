package com.galvonex.checkin.domain;

import java.util.List;

/** A bonus ad shown after a sign-in: picture, title, text and its buttons. */
public class CheckinAd {

    public String id;
    public String picId;
    public String title;
    public String content;
    public List<Button> buttons;

    public static class Button {
        public int location;
        public String normalBackgroundStyle;
        public String pressedBackgroundStyle;
        public Text text;
        public Appendage appendage;
    }

    public static class Text {
        public String content;
        public String normalStyle;
        public String pressedStyle;
    }

    /** What a button opens: a page (url) with a title, text and picture. */
    public static class Appendage {
        public String content;
        public String picId;
        public String title;
        public String url;
    }
}
