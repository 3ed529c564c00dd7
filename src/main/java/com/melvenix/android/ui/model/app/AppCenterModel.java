package com.melvenix.android.ui.model.app;

import android.os.Message;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.BaseModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app center's apps: the company's apps (openaccess/lightapp/custAllApps), of which the
 * boutique ones (fIsBout) make the boutique list, and each app class (classifyId, classifyName)
 * one category (a brand's, where the apps carry the brand). Where an app that costs money is bought.
 */
public class AppCenterModel extends BaseModel<Object, AppCenterModel.UpdateType> {

    /** The lists of the app center; a screen overrides the ones it shows. */
    public interface AppCenterListener {
        /** The boutique apps (loadApps), never empty. */
        default void onAppListLoaded(List<PortalModel> apps) {
        }

        /** loadApps found no boutique app. */
        default void onAppListEmpty() {
        }

        /** The boutique apps of loadData (possibly empty). */
        default void onPortalModelsLoaded(List<PortalModel> portals) {
        }

        /** The categories of loadData, in the order the server lists their first app. */
        default void onAppCategoriesLoaded(List<AppCategoryEntity> appCategories) {
        }
    }

    /** The loading state of loadData. */
    public interface AppCenterCallback {
        /** loadData failed: the screen shows what it holds and ends its loading. */
        void onRefresh();

        void onLoadStart();

        /** The screen holds the new data (finishLoad). */
        void onLoadComplete();
    }

    public enum UpdateType {
        APP_LIST_LOADED,
        APP_LIST_EMPTY,
        PORTALS_LOADED,
        CATEGORIES_LOADED,
        LOAD_START,
        LOAD_FAILED,
        LOAD_COMPLETE
    }

    /** The app's order page, which the server gives with the app. */
    public static String getBuyUrl(PortalModel model) {
        return model == null ? null : model.orderUrl;
    }

    /** The boutique apps: onAppListLoaded, or onAppListEmpty where there are none or the load fails. */
    public void loadApps() {
        NetworkClient.getInstance().enqueue(new CustAllAppListRequest(new Response.ResponseCallback<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> apps) {
                List<PortalModel> boutique = boutique(apps);
                if (boutique.isEmpty()) {
                    notifyUpdate(UpdateType.APP_LIST_EMPTY);
                } else {
                    notifyUpdate(UpdateType.APP_LIST_LOADED, boutique);
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                notifyUpdate(UpdateType.APP_LIST_EMPTY);
            }
        }));
    }

    /** The boutique apps and the categories: onLoadStart, then both lists, or onRefresh on failure. */
    public void loadData() {
        notifyUpdate(UpdateType.LOAD_START);
        NetworkClient.getInstance().enqueue(new CustAllAppListRequest(new Response.ResponseCallback<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> apps) {
                notifyUpdate(UpdateType.PORTALS_LOADED, boutique(apps));
                notifyUpdate(UpdateType.CATEGORIES_LOADED, categories(apps));
            }

            @Override
            protected void onFail(NetworkException ex) {
                notifyUpdate(UpdateType.LOAD_FAILED);
            }
        }));
    }

    /** The screen has shown the loaded data. */
    public void finishLoad() {
        notifyUpdate(UpdateType.LOAD_COMPLETE);
    }

    static List<PortalModel> boutique(List<PortalModel> apps) {
        List<PortalModel> list = new ArrayList<>();
        if (apps != null) {
            for (PortalModel app : apps) {
                if (app != null && app.fIsBout) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    static List<AppCategoryEntity> categories(List<PortalModel> apps) {
        Map<Integer, AppCategoryEntity> byTag = new LinkedHashMap<>();
        if (apps != null) {
            for (PortalModel app : apps) {
                if (app == null || TextUtils.isEmpty(app.getClassifyName())) {
                    continue;
                }
                AppCategoryEntity category = byTag.get(app.getClassifyId());
                if (category == null) {
                    category = new AppCategoryEntity();
                    category.setTagId(app.getClassifyId());
                    category.setTagName(app.getClassifyName());
                    // A category that is a brand opens its brand page (AppCategoryFragment, key "brand").
                    if (!TextUtils.isEmpty(app.brandId)) {
                        category.setKey("brand");
                        category.setBrandId(app.brandId);
                    }
                    byTag.put(app.getClassifyId(), category);
                }
                category.getAppList().add(app);
            }
        }
        return new ArrayList<>(byTag.values());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void dispatchUpdate(Object listener, UpdateType type, Object... values) {
        if (listener instanceof AppCenterListener) {
            AppCenterListener l = (AppCenterListener) listener;
            switch (type) {
                case APP_LIST_LOADED:
                    l.onAppListLoaded((List<PortalModel>) values[0]);
                    break;
                case APP_LIST_EMPTY:
                    l.onAppListEmpty();
                    break;
                case PORTALS_LOADED:
                    l.onPortalModelsLoaded((List<PortalModel>) values[0]);
                    break;
                case CATEGORIES_LOADED:
                    l.onAppCategoriesLoaded((List<AppCategoryEntity>) values[0]);
                    break;
                default:
                    break;
            }
        }
        if (listener instanceof AppCenterCallback) {
            AppCenterCallback c = (AppCenterCallback) listener;
            switch (type) {
                case LOAD_START:
                    c.onLoadStart();
                    break;
                case LOAD_FAILED:
                    c.onRefresh();
                    break;
                case LOAD_COMPLETE:
                    c.onLoadComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }
}
