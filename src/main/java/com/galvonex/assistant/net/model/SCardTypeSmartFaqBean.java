package com.galvonex.assistant.net.model;

/** A card of type "smartFaq": the answer found for a question, and the questions the user may mean instead. */
public class SCardTypeSmartFaqBean extends SCardTypeDataBase {

    private String content;
    private CardRecommend recommend;

    public String getContent() {
        return content;
    }

    /** Null when there is nothing to recommend. */
    public CardRecommend getRecommend() {
        return recommend;
    }
}
