package com.galvonex.search.entity;

/** A keyword of the search history: the text, when it was searched (ms, as text), the company and the search type. */
public class SearchKeyword {
    public String keyWord;
    public String updateTime;
    public String eid;
    public String type;
}
