package com.melvenix.android.domain;

/** A web page to share outside the app: its title, summary, link and icon. */
public class MediaMessage {
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
}
