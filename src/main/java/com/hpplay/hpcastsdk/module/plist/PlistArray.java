package com.hpplay.hpcastsdk.module.plist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ordered list of property-list values.
 */
public class PlistArray extends PlistObject {
    private final List<PlistObject> items;

    public PlistArray(PlistObject[] items) {
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public int size() {
        return items.size();
    }

    public PlistObject get(int index) {
        return items.get(index);
    }

    public List<PlistObject> getItems() {
        return items;
    }
}
