package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * What the workbench's top text shares: its lines of text, the background image and the share type.
 */
public class TopTextShareData {
    public String[] text;
    public String imageUrl;
    public String shareType;
}
