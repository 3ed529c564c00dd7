package com.galvonex.domain;

import java.io.Serializable;

/**
 * The workbench's daily header card (a saying with a background picture) as the server sends it
 * (Gson fields).
 */
public class HeadCaseBean implements Serializable {
    public String id;
    /** The text of the card; its lines are shown one by one. */
    public Content content;
    /** A word of the content to underline. */
    public String highlightKey;
    /** Background picture of the card. */
    public String bgImg;
    public String bgUrl;
    /** Page the card opens. */
    public String soulUrl;
    /** True when the card shown was fetched on another day than today. */
    public boolean isCrossDay;

    public boolean isCrossDay() {
        return isCrossDay;
    }

    /** The card's text as the server nests it ({"content": {"content": "..."}}). */
    public static class Content implements Serializable {
        public String content;
        /** When the card is shown: days as yyyyMMdd (a card that spans days), times of day as HHmm. */
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
    }
}
