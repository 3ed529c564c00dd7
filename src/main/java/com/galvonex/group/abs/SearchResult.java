/*
 * Holds a search's matches; for a blank keyword it is the view model's own members list.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class SearchResult {

    private List<PersonDetail> members;

    public SearchResult(List<PersonDetail> members) {
        this.members = members;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }
}
