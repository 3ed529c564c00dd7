package com.galvonex.ecosystem.ui.main;

import com.galvonex.ecosystem.data.EcoUser;

/**
 * A picked item as the choice bar shows it (a tag): its id and name, what kind of item it is, and
 * the item it was reached from, which decides whose selection a removal goes to.
 */
public class EcoTagData {

    /** The kinds of picked items. */
    public enum TagType {
        SPACE, LEAGUE, USER, LEAGUE_ORG, SPACE_ORG, LEAGUE_ENTERPRISE, ROLE_GROUP, PARTNER, NO_PARTNER
    }

    private final String id;
    private final String name;
    private final TagType tagType;
    private final String ancestralId;

    public EcoTagData(String id, String name, TagType tagType, String ancestralId) {
        this.id = id;
        this.name = name;
        this.tagType = tagType;
        this.ancestralId = ancestralId;
    }

    /** The tag of a picked person. */
    public static EcoTagData create(EcoUser user) {
        return new EcoTagData(user.getId(), user.getName(), TagType.USER, null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TagType getTagType() {
        return tagType;
    }

    public String getAncestralId() {
        return ancestralId;
    }
}
