package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.List;

/**
 * One message found by a search: the message, its sender when known, and the matched words.
 */
public class SearchMsgInfo implements Serializable {
    public RecMessageItem message;
    public PersonDetail person;
    public List<String> highlight;
}
