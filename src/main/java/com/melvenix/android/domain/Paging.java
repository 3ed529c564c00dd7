package com.melvenix.android.domain;

/**
 * Which page of a list the older API is asked for: its size (count), its one-based number (page),
 * or the position after which it starts (maxId).
 */
public class Paging {

    private int count;
    private int page;
    private String maxId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
}
