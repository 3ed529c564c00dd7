/*
 * A row model for a contact list. A row is either a header (viewType 0) or another row type, and
 * it carries a title, an image resource and an optional person detail, all set through setters.
 */
package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.PersonDetail;

public class ContactItemEntity {
    /**
     * Defaults to 1, so an entity is not a header unless setViewType(0) is called.
     */
    private int viewType = 1;
    private String titleName = "";
    /**
     * -1 until setImageResource is called.
     */
    private int imageResource = -1;
    private PersonDetail personDetail;

    public String getTitleName() {
        return titleName;
    }

    public boolean isHeaderType() {
        // Only 0 counts as a header; every other value is treated as a regular row.
        return viewType == 0;
    }

    public int getImageResource() {
        return imageResource;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
