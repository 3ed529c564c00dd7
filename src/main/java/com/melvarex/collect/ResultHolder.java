package com.melvarex.collect;

import java.util.List;

/** What one collection gathered, and its status (0 while nothing failed). */
public class ResultHolder<T> {
    public List<T> results;
    public int status;
}
