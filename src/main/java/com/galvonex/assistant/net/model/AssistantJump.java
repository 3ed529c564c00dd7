package com.galvonex.assistant.net.model;

/**
 * A jump into the assistant from a light app (the intent's extras, read by JumpParser): the light
 * app it comes from, the customer-service entry it recommends, and whether typing starts at once.
 */
public class AssistantJump {

    private final String lightAppId;
    private final String recommendImage;
    private final String recommendTitle;
    private final String recommendUrl;
    private final boolean showKeyboard;

    public AssistantJump(String lightAppId, String recommendImage, String recommendTitle, String recommendUrl,
                         boolean showKeyboard) {
        this.lightAppId = lightAppId;
        this.recommendImage = recommendImage;
        this.recommendTitle = recommendTitle;
        this.recommendUrl = recommendUrl;
        this.showKeyboard = showKeyboard;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getRecommendImage() {
        return recommendImage;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }
}
