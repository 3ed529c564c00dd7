package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Sent to the page when the soft keyboard shows (visible 1, its height) or hides (visible 0),
 * with the sizes of the screen and the web view.
 */
public class KeyboardEventData {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
