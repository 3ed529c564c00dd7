package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A card of type "flow" (a business flow such as an approval): its title and logo, up to five
 * label/value rows, a badge at the top right (e.g. submitted) and its buttons.
 */
public class SCardTypeFlowBean extends SCardTypeDataBase {

    private String title;
    private String logo;
    private String topRightLogo;
    private List<InfoPair> info;
    private List<CardClickTextBean> button;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getTopRightLogo() {
        return topRightLogo;
    }

    /** The label/value rows, in order; may be null. */
    public List<InfoPair> getInfo() {
        return info;
    }

    public List<CardClickTextBean> getButton() {
        return button;
    }

    /** One row of the card: a label (first) and its value (second). */
    public static class InfoPair {
        private String first;
        private String second;

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }
}
