package com.melvenix.android.ui.homemain.menu.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the home screen. loadMenu gives the app's own tabs (messages, workbench, contacts,
 * apps, me); a MenuInfoEvent can replace them with the company's tabs.
 */
public class HomeMenuViewModel extends ViewModel {

    private final MutableLiveData<List<TabMenuItem>> menuData = new MutableLiveData<>();

    public MutableLiveData<List<TabMenuItem>> getMenuData() {
        return menuData;
    }

    public void loadMenu() {
        List<TabMenuItem> items = new ArrayList<>();
        items.add(new TabMenuItem(MenuType.MESSAGE, R.string.home_tab_message, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.WORKBENCH, R.string.home_tab_workbench, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.CONTACTS, R.string.home_tab_contacts, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.APPLICATION, R.string.home_tab_application, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.ME, R.string.home_tab_me, R.drawable.home_tab_icon));
        // Posted, as a loaded menu comes: the home applies it after a restored tab is read back.
        menuData.postValue(items);
    }

    /** The company's ERP changed; the tabs are built again. */
    public void refreshErpMenu() {
        loadMenu();
    }
}
