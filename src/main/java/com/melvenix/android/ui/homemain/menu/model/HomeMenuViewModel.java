package com.melvenix.android.ui.homemain.menu.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.cache.MenuCache;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the home screen: the company's menu for the signed-in person (loaded from the server
 * and kept in MenuCache); till it comes, or where it can't be had, the app's own tabs (messages,
 * workbench, contacts, apps, me). A MenuInfoEvent can replace them too.
 */
public class HomeMenuViewModel extends ViewModel {

    private final MutableLiveData<List<TabMenuItem>> menuData = new MutableLiveData<>();

    public MutableLiveData<List<TabMenuItem>> getMenuData() {
        return menuData;
    }

    public void loadMenu() {
        List<TabMenuItem> kept = MenuCache.getInstance().getMenus(NetworkTime.getInstance().getOpenToken());
        // Posted, as a loaded menu comes: the home applies it after a restored tab is read back.
        menuData.postValue(kept != null ? kept : ownTabs());
        if (kept == null) {
            fetchMenu();
        }
    }

    /** The company's ERP changed; the company's tabs are loaded again. */
    public void refreshErpMenu() {
        fetchMenu();
    }

    private static List<TabMenuItem> ownTabs() {
        List<TabMenuItem> items = new ArrayList<>();
        items.add(new TabMenuItem(MenuType.MESSAGE, R.string.home_tab_message, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.WORKBENCH, R.string.home_tab_workbench, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.CONTACTS, R.string.home_tab_contacts, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.APPLICATION, R.string.home_tab_application, R.drawable.home_tab_icon));
        items.add(new TabMenuItem(MenuType.ME, R.string.home_tab_me, R.drawable.home_tab_icon));
        return items;
    }

    /** The company's tabs; a failed load leaves the tabs shown. */
    private void fetchMenu() {
        final String session = NetworkTime.getInstance().getOpenToken();
        NetworkClient.getInstance().enqueue(new HomeMenuRequest(new Response.ResponseCallback<List<TabMenuItem>>() {
            @Override
            protected void onSuccess(List<TabMenuItem> items) {
                if (items != null && !items.isEmpty()) {
                    MenuCache.getInstance().setMenus(session, items);
                    // Posted too: the home applies it once the tabs shown before are in place.
                    menuData.postValue(items);
                }
            }
        }));
    }

    /** The home menu of the signed-in person's company: its tabs' kinds, titles and light apps. */
    static final class HomeMenuRequest extends Request<List<TabMenuItem>> {

        HomeMenuRequest(Response.ResponseCallback<List<TabMenuItem>> callback) {
            super(GET, UrlUtils.createUrl("openaccess/home/menus"), callback);
        }

        @Override
        protected boolean needOpenTokenInHeader() {
            return true;
        }

        @Override
        protected List<TabMenuItem> parse(String data) throws ParseException {
            List<TabMenuItem> items = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(data);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject menu = list.getJSONObject(i);
                    MenuType type = null;
                    for (MenuType known : MenuType.values()) {
                        if (known.name().equalsIgnoreCase(menu.optString("menuType"))) {
                            type = known;
                        }
                    }
                    // A kind this app doesn't know stays without one: the home leaves it out.
                    TabMenuItem item = new TabMenuItem(type, 0, R.drawable.home_tab_icon);
                    item.title = menu.optString("title");
                    item.setAppId(menu.optString("appId", null));
                    items.add(item);
                }
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            return items;
        }
    }
}
