/*
 * Drives an app sorting screen by keeping two lists of wrappers: allWrappers holds the order last
 * loaded or saved, and displayWrappers holds what is shown, which drags reorder. Results from
 * AppCenterModelOld (load, sort, remove) and AppPermissionModel (open-app auth) arrive as listener
 * callbacks that update the two lists and then mView. onCreate must run first, because it creates
 * and registers both models and starts the first load; onDestroy unregisters them along with the
 * event bus. Bus events of type 0 or 1 only mark a refresh, which the next onResume performs.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.contract.EnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.account.share.AccountUtils.AppAccessCallback;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSortPresenter extends EnterpriseSortPresenter2<EnterpriseSortView> implements AppCenterModelOld.AppCenterListener, AppPermissionModel.AppPermissionListener {


    private AppCenterModelOld appCenterModel;

    private AppPermissionModel appPermissionModel;

    private Context mContext;

    private boolean isEditing = false;

    private boolean isMoved = false;

  private AppCacheDao appCacheDao;
  /**
   * Holds the app whose auth request is in flight, from onDredgeClick until one of the two auth
   * callbacks, each of which clears it.
   */
  private PortalModel pendingPortal;

    /**
     * 是否需要在 onResume 时刷新列表
     */
    private boolean needRefresh = false;

    private List<EnterpriseSortItemWrapper> displayWrappers = new ArrayList<>();
    private List<EnterpriseSortItemWrapper> allWrappers = new ArrayList<>();

    public EnterpriseSortPresenter(Context context) {
        mContext = context;
    }

    /**
     * Wraps each app in its own new wrapper with view type 1, preserving the input order.
     */
    private List<EnterpriseSortItemWrapper> toWrappers(List<PortalModel> allApps) {
        List<EnterpriseSortItemWrapper> wrappers = new ArrayList<>();
        for (PortalModel app : allApps) {
            EnterpriseSortItemWrapper wrapper = new EnterpriseSortItemWrapper();
            wrapper.setPortalModel(app);
            wrapper.setViewType(1);
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    @Override
    public void onLoadAllAppsSuccess(List<PortalModel> allApps) {
        // A single wrapper list fills both lists, so at this point the two lists share the same
        // wrapper objects.
        List<EnterpriseSortItemWrapper> wrappers = toWrappers(allApps);
        allWrappers.clear();
        allWrappers.addAll(wrappers);

        displayWrappers.clear();
        displayWrappers.addAll(wrappers);

        mView.hideLoading();
        mView.refreshList(displayWrappers);

    }

    @Override
    public void onLoadAllAppsError(String errorMsg) {
        // On load failure the lists stay unchanged, and the view is refreshed with whatever was
        // shown before.
        mView.hideLoading();
        mView.showToast(errorMsg);
        mView.refreshList(displayWrappers);
    }

    @Override
    public void onLoadRecommendAppsSuccess(List<PortalModel> recommendApps) {

    }

    @Override
    public void onLoadRecommendAppsError(String errorMsg) {

    }

    @Override
    public void onSortAppsSuccess(List<PortalModel> sortedApps) {
      // allWrappers is rebuilt from the server's order using new wrapper objects, while
      // displayWrappers and the view are left as they are, so the two lists now hold different
      // objects for the same apps.
      allWrappers.clear();
      allWrappers.addAll(toWrappers(sortedApps));
      mView.hideLoading();
    }

    @Override
    public void onSortAppsError(String errorMsg) {
        // Reverts the shown list to allWrappers, which moveItem never changes, so a failed save
        // restores the order from before the drags.
        displayWrappers.clear();
        displayWrappers.addAll(allWrappers);

        mView.refreshList(displayWrappers);
        mView.hideLoading();
        mView.showToast(errorMsg);
    }

  @Override
  public void onGetOpenAppAuthSuccess(
      GetOpenAppAuthResp.GetOpenAppAuthRespParams appAuth) {
    // pendingPortal is passed first and cleared only afterwards, so the view receives the app that
    // was clicked.
    mView.showOpenAppAuth(appAuth, pendingPortal);
    pendingPortal = null;
    mView.hideDredgeLoading();

  }

  @Override
  public void onGetOpenAppAuthFail() {
    mView.showToast(DeviceUtils.getStringById(R.string.enterprise_sort_1));
    pendingPortal = null;
    mView.hideDredgeLoading();
  }

  @Override
    public void onSetOpenAppAuthSuccess(String data) {

    }

    @Override
    public void onSetOpenAppAuthFail(int reStatus) {

    }

    @Override
    public void onAppOrderSaved() {

    }

    @Override
    public void refreshDisplayList() {
        displayWrappers.clear();
        displayWrappers.addAll(allWrappers);
        mView.refreshList(displayWrappers);

    }

    @Override
    public void onSortStarted() {

    }

    @Override
    public void onSortEnded() {

    }

    @Override
    public void onItemMoved(int startPos, int endPos, EnterpriseSortItemWrapper item) {
        isMoved = true;

    }

    /**
     * 用传入条目的 reqStatus 更新列表中相同应用的条目
     */
    @Override
    public void onAppStatusChanged(EnterpriseSortItemWrapper wrapper) {
        // Matches by app id and updates only reqStatus, at the item's own index in each list, so
        // the item keeps its place in both.
        for (int i = 0; i < allWrappers.size(); i++) {
            // Matching uses the app id, not the object, because after onSortAppsSuccess the two
            // lists hold different wrapper objects for the same app.
            if (wrapper.getPortalModel().getAppId().equals(allWrappers.get(i).getPortalModel().getAppId())) {
                int reqStatus = wrapper.getPortalModel().reqStatus;
                EnterpriseSortItemWrapper updatedWrapper = allWrappers.remove(i);
                updatedWrapper.getPortalModel().reqStatus = reqStatus;
                allWrappers.add(i, updatedWrapper);
                for (int j = 0; j < displayWrappers.size(); j++) {
                    if (wrapper.getPortalModel().getAppId().equals(displayWrappers.get(j).getPortalModel().getAppId())) {
                        // The display slot is given the wrapper taken from allWrappers, so
                        // afterwards both lists share that object again.
                        displayWrappers.set(j, updatedWrapper);
                        mView.updateItem(j, updatedWrapper);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDredgeClick(EnterpriseSortItemWrapper wrapper) {
        // The app is stored so that the auth callbacks can hand it to the view and then clear it.
        appPermissionModel.loadOpenAppAuth(wrapper.getPortalModel().getAppId());
        pendingPortal = wrapper.getPortalModel();
      mView.showDredgeLoading(DeviceUtils.getStringById(R.string.enterprise_sort_3));

    }

    @Override
    public void onAddAppForUserSuccess() {

    }

    @Override
    public void onAddAppForUserFail() {

    }

    @Override
    public void onOpenAppForUserSuccess() {

    }

    @Override
    public void onOpenAppForUserFail() {

    }

    @Override
    public void saveOrder(List<EnterpriseSortItemWrapper> wrappers) {
      // A null or empty list sends nothing and leaves the loading indicator hidden.
      if (wrappers == null || wrappers.size() == 0) {
        return;
      }
      List<PortalModel> sortedApps = new ArrayList<>();
      for (int i = 0; i < wrappers.size(); i++) {
        sortedApps.add(wrappers.get(i).getPortalModel());
      }
      // Models are sent in the order given; the loading indicator shown next is hidden by
      // onSortAppsSuccess or onSortAppsError.
      appCenterModel.sortApps(sortedApps);
      mView.showLoading(DeviceUtils.getStringById(R.string.enterprise_sort_3));

    }

    @Override
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    @Override
    public void onItemClick(int position, EnterpriseSortItemWrapper wrapper) {

      // The position indexes displayWrappers, and only reqStatus and app type choose the branch
      // below.
      EnterpriseSortItemWrapper item =
          displayWrappers.get(position);
      final PortalModel portalModel = item.getPortalModel();
      if (portalModel != null && StringUtils.isNotEmpty(portalModel.getAppId())) {
        if (portalModel.reqStatus == 2) {
          AppCacheUtil.showPendingStatus((Activity) mContext, portalModel);
        } else if (portalModel.getAppType() == 5) {
          // For app type 5 the add runs only after the person detail step calls back; the row at
          // position is then refreshed, whatever the boolean result.
          AppCacheUtil.openPersonDetail((Activity) mContext, (portalModel).getPid(), 2,
              person -> {
                portalModel.setDeleted(true);
                AccountUtils.getInstance();
                AccountUtils
                    .addAppToPortal(mContext, portalModel, null, new AppAccessCallback() {
                      @Override
                      public void onPortalResult(boolean result) {
                        mView.updateItem(position, item);
                      }

                      @Override
                      public void onPortalAdded(SendMessageItem item) {
                      }

                      @Override
                      public void onError(String msg) {
                        ToastUtil.show(mContext, msg);
                      }
                    });
              });
        } else if ((portalModel).getAppType() == 3) {
          // For app type 3 the model is marked deleted and added straight away, with no cache dao.
          portalModel.setDeleted(true);
          AccountUtils.getInstance();
          AccountUtils.addAppToPortal(mContext, portalModel, null, new AppAccessCallback() {
            @Override
            public void onPortalResult(boolean result) {
              mView.updateItem(position, item);
            }

            @Override
            public void onPortalAdded(SendMessageItem item) {
            }

            @Override
            public void onError(String msg) {
              ToastUtil.show(mContext, msg);
            }
          });
        } else {
          // An app that is not open, has access control and has a non-empty control URL is opened
          // through AppRouter, and nothing is added.
          if (!(portalModel).isOpen && (portalModel).accessControl
              && !TextUtils
              .isEmpty((portalModel).accessControlIndexUrl)) {
            AppRouter
                .open(mContext, portalModel);
            return;
          }
          // Every other app is marked deleted and added with appCacheDao; the row is refreshed
          // when the result comes back.
          portalModel.setDeleted(true);
          AccountUtils.getInstance();
          AccountUtils
              .addAppToPortal(mContext, portalModel, appCacheDao, new AppAccessCallback() {
                @Override
                public void onPortalResult(boolean result) {
                  mView.updateItem(position, item);
                }

                @Override
                public void onPortalAdded(SendMessageItem item) {
                }

                @Override
                public void onError(String msg) {
                  ToastUtil.show(mContext, msg);
                }
              });
        }
      }
    }

    @Override
  public void onItemOpen(int position, EnterpriseSortItemWrapper wrapper) {
      // Here the position indexes the shown list.
      PortalModel portalModel = displayWrappers.get(position).getPortalModel();
      ActivityNavigator.openAppDetail((Activity) mContext, portalModel);
    }

    @Override
    public void onItemAdd(int position, EnterpriseSortItemWrapper wrapper) {
        final PortalModel portalModel = wrapper.getPortalModel();

        // Removal is asynchronous: the list changes only in onRemoveAppSuccess, which also hides
        // the loading shown next.
        appCenterModel.removeApp(portalModel.getAppId(), portalModel);

        mView.showLoading(DeviceUtils.getStringById(R.string.enterprise_sort_3));

        AppDredgeEvent event = new AppDredgeEvent();
        // onAppDredgeEvent below reacts only to types 0 and 1, so this type 2 event does not mark
        // a refresh in this class.
        event.setType(2);
        event.setPortalModel(portalModel);

        EventBusHelper.post(event);

    }

    @Override
    public void onRemoveAppSuccess(PortalModel portal) {

        int appPositon = -1;

        // Takes the first shown item with the same app id; if none is found, nothing changes.
        for (int i = 0; i < displayWrappers.size(); i++) {
            if (portal.getAppId().equals(displayWrappers.get(i).getPortalModel().getAppId())) {
                appPositon = i;
                break;
            }
        }

        if (appPositon == -1) return;

        EnterpriseSortItemWrapper removedWrapper = displayWrappers.remove(appPositon);

        for (int i = 0; i < allWrappers.size(); i++) {
            // TextUtils.equals compares null ids without throwing; only the first match is removed
            // from allWrappers.
            if (TextUtils.equals(allWrappers.get(i).getPortalModel().getAppId(), removedWrapper.getPortalModel().getAppId())) {
                allWrappers.remove(i);
                break;
            }
        }

        // The view gets the index the item had in the shown list: removing B from [A, B, C]
        // reports index 1.
        mView.removeItem(appPositon, removedWrapper);

        mView.hideLoading();
    }

    @Override
    public void onRemoveAppError(String errorMsg) {
        mView.hideLoading();
        // The model's errorMsg is not shown; a fixed string resource is shown instead.
        ToastUtil.show(mContext, mContext.getString(R.string.toast_43));
    }

    @Override
    public void onCreate() {
        appCenterModel = new AppCenterModelOld();
        // Registration comes before the load starts, so the load result can reach this presenter;
        // mView must already be set, since showLoading is called here.
        appCenterModel.register(this);
        appCenterModel.loadAllEnterpriseApps();

        mView.showLoading(DeviceUtils.getStringById(R.string
        .enterprise_sort_2));

        // Registers onAppDredgeEvent with the bus; it stays registered until onDestroy.
        EventBusHelper.getBus().register(this);

        appPermissionModel = new AppPermissionModel();
        appPermissionModel.register(this);

    }

    @Override
    public void onDestroy() {
        // Each unregister pairs with a register in onCreate, so calling this before onCreate would
        // meet null models.
        appCenterModel.unregister(this);
        EventBusHelper.getBus().unregister(this);
        appPermissionModel.unregister(this);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onResume() {
        if (needRefresh) {
            // The flag is cleared before reloading, so any number of events since the last resume
            // lead to a single reload.
            needRefresh = false;
            appCenterModel.loadAllEnterpriseApps();
            mView.showLoading(DeviceUtils.getStringById(R.string
            .enterprise_sort_2));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setItems(List<EnterpriseSortItemWrapper> items) {
        // The given items replace allWrappers, and then the shown list is rebuilt as a copy of
        // them.
        allWrappers.clear();
        allWrappers.addAll(items);
        refreshDisplayList();
    }

    /** The screen passes whether it enters its edit mode. */
    @Override
    public void setLoading(boolean loading) {
        setEditing(loading);
    }

    @Override
    public void loadData() {
        appCenterModel.loadAllEnterpriseApps();
        mView.showLoading(DeviceUtils.getStringById(R.string.enterprise_sort_2));
    }

    @Override
    public void addItem(EnterpriseSortItemWrapper item) {
        // The same object is appended to both lists, so later changes to it appear in each.
        allWrappers.add(item);
        displayWrappers.add(item);
        mView.refreshList(displayWrappers);
    }

    @Override
    public void updateItem(int originalPos, EnterpriseSortItemWrapper newItem) {
        // The same index is used in both lists, so originalPos must be valid in both, or an
        // IndexOutOfBoundsException is thrown.
        displayWrappers.set(originalPos, newItem);
        allWrappers.set(originalPos, newItem);
        mView.updateItem(originalPos, newItem);
    }

    @Override
    public void updateItemState(int originalPos, EnterpriseSortItemWrapper newItem) {
        // originalPos is ignored; the item is found by app id instead.
        onAppStatusChanged(newItem);
    }

    @Override
    public void updateItemPosition(int originalPos, EnterpriseSortItemWrapper newItem) {
        // indexOf gives -1 when newItem is not shown, and moveItem then returns without moving
        // anything.
        moveItem(displayWrappers.indexOf(newItem), originalPos, newItem);
    }

    /** A row dragged from fromPos to toPos; saveOrder sends the shown order. */
    @Override
    public void moveItem(int fromPos, int toPos, EnterpriseSortItemWrapper item) {
        // Out-of-range positions are ignored instead of throwing.
        if (fromPos < 0 || fromPos >= displayWrappers.size() || toPos < 0 || toPos >= displayWrappers.size()) {
            return;
        }
        // Remove first, then insert: moving from 0 to 2 in [A, B, C, D] gives [B, C, D] and then
        // [B, C, A, D]. allWrappers keeps the old order until a sort succeeds.
        displayWrappers.add(toPos, displayWrappers.remove(fromPos));
        onItemMoved(fromPos, toPos, item);
    }

    @Override
    public void removeItem(EnterpriseSortItemWrapper item) {
        // The position may be -1 when the item is absent; onItemAdd reads only the wrapper.
        onItemAdd(displayWrappers.indexOf(item), item);
    }

    @Subscribe
    public void onAppDredgeEvent(AppDredgeEvent event) {
        int type = event.getType();
        // The reload is deferred: only the flag is set here, and onResume performs the load.
        if (type == 0 || type == 1) {
            needRefresh = true;
        }

    }

}
