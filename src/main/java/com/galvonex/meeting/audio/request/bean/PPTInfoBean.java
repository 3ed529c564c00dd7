package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * A file shared in a voice meeting as slides: who shares it, its page images (urls), the page
 * being shown, when that last changed, and the pages' size. Travels in Intents.
 */
public class PPTInfoBean implements IProguardKeeper, Serializable {

    public String shareFileId;
    public String shareUserId;
    public List<String> pageList;
    public int currentPageIndex;
    public long updateTime;
    public ImgInfo imgInfo;

    public static class ImgInfo implements IProguardKeeper, Serializable {
        public int width;
        public int height;
    }
}
