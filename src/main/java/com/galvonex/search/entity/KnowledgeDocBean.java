package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A knowledge document found by a search: its id, title and summary, its kind (type 0 to 3), when
 * it was last updated and who wrote it.
 */
public class KnowledgeDocBean implements Serializable {
    public String id;
    public String title;
    public String summary;
    public int type;
    public String updateDate;
    public String creatorName;
}
