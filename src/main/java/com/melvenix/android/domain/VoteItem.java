package com.melvenix.android.domain;

/** One choice of a vote: its id, its text (HTML) and how many have chosen it. */
public class VoteItem {

    public String content;
    private String id;
    private int count;

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
