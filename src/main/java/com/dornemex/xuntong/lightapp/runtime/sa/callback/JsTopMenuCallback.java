package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TopMenuDataHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

/** The host of a page's title menu ("showTopMenu"): shows the items; a tap on the title toggles it. */
public interface JsTopMenuCallback {
    void onShowTopMenu(List<ShowTopMenuData.Item> items, TopMenuDataHolder.Listener listener);

    void toggleTopMenu();
}
