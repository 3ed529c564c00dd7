package com.melvarex.x.base;

import java.util.List;

/** The items a collector gathered so far, with the value that goes with them. */
public class ResultHolder<T> {
    public List<T> items;
    public Object value;
}
