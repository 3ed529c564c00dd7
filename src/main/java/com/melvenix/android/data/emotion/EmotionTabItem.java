package com.melvenix.android.data.emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the emotion panel. Type 0 holds bundled emoji, 1 the user's own emotions, 2 a
 * downloaded package; pictures of types 1 and 2 sit under the base uri.
 */
public class EmotionTabItem {
    private final int type;
    private final List<EmotionData> emotions;
    private String baseUri = "";
    private int iconResource;
    private String iconUrl;

    public EmotionTabItem(int type, List<EmotionData> emotions) {
        this.type = type;
        this.emotions = emotions != null ? emotions : new ArrayList<EmotionData>();
    }

    public int getType() {
        return type;
    }

    public List<EmotionData> getEmotions() {
        return emotions;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(String baseUri) {
        this.baseUri = baseUri;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
