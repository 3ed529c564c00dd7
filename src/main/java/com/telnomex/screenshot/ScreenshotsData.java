package com.telnomex.screenshot;

/**
 * One screenshot the user took while a page was shown.
 */
public class ScreenshotsData {
    /** Where the screenshot image lies. */
    public String path;
}
