package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import java.util.ArrayList;
import java.util.List;

/** The menu under a page's title ("showTopMenu"): its items, each with the id the page gave it. */
public class ShowTopMenuData {

    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String id;
        public String name;
        public boolean selected;
    }
}
