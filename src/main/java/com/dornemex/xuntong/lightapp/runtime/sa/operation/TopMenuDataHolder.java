package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

/** Holds what a "showTopMenu" call gave: its items, and where the user's choice goes. */
public class TopMenuDataHolder {

    /** Told the item the user picks. */
    public interface Listener {
        void onSelect(ShowTopMenuData.Item item);
    }

    private final ShowTopMenuData data;
    private final Listener listener;

    public TopMenuDataHolder(ShowTopMenuData data, Listener listener) {
        this.data = data;
        this.listener = listener;
    }

    public ShowTopMenuData getData() {
        return data;
    }

    public Listener getListener() {
        return listener;
    }
}
