/*
 * Keeps the user's ERP role info in step across three places: key-value storage through
 * AppContext, the in-memory Me object, and a fetch timestamp in TeamSettings. fetchErpInfo sends
 * GetRoleAndErpSymbolRequest and handles the result on the main thread. It then either stores or
 * clears the info and posts an ErpRefreshEvent on both the default EventBus and EventBusHelper.
 * clear resets all three places at once.
 */
package com.galvonex.erp.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.erp.bean.ErpRoleInfo;
import com.galvonex.erp.event.ErpRefreshEvent;
import com.galvonex.erp.model.remote.GetRoleAndErpSymbolRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * The Disposable returned by subscribe in fetchErpInfo is never kept, and this annotation silences
 * the warning about it.
 */
@SuppressLint("CheckResult")
public final class ErpInfoHelper {

    /**
     * These four keys must match the keys clearErpInfoStorage nulls out, or a clear would leave
     * stale values behind.
     */
    public static void putErpInfoStorage(@NonNull ErpRoleInfo erpInfo) {
        AppContext.getInstance().putString("erpId", erpInfo.getErpId());
        AppContext.getInstance().putString("erpName", erpInfo.getErpName());
        AppContext.getInstance().putString("erpRoleId", erpInfo.getErpRoleId());
        AppContext.getInstance().putString("erpRoleName", erpInfo.getErpRoleName());

    }

    public static void clearErpInfoStorage() {
        AppContext.getInstance().putString("erpId", null);
        AppContext.getInstance().putString("erpName", null);
        AppContext.getInstance().putString("erpRoleId", null);
        AppContext.getInstance().putString("erpRoleName", null);
    }

    public static void clearMeErpInfo(){
        Me.get().erpId = null;
        Me.get().erpName = null;
        Me.get().erpRoleId = null;
        Me.get().erpRoleName = null;
    }

    public static void setMeErpInfo(@NonNull ErpRoleInfo erpInfo){
        Me.get().erpId = erpInfo.getErpId();
        Me.get().erpName = erpInfo.getErpName();
        Me.get().erpRoleId = erpInfo.getErpRoleId();
        Me.get().erpRoleName = erpInfo.getErpRoleName();
    }

    /**
     * Clears memory and storage, and sets the home fetch time to 0.
     */
    public static void clear(){
        clearMeErpInfo();
        clearErpInfoStorage();
        TeamSettings.setErpInfoFetchTimeFromHome(0);
    }

    public static void clearSyncTime(){
        TeamSettings.setErpInfoFetchTimeFromHome(0);
    }

    /**
     * The lock covers only building the request and subscribing; the response handler runs later
     * on the main thread, outside the lock. A positive fetchTime is saved as the ERP fetch
     * timestamp, while 0 or less saves the current time as the home fetch time instead.
     */
    public static synchronized void fetchErpInfo(final long fetchTime){
        NetworkClient.getInstance().rxRequest(new GetRoleAndErpSymbolRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ErpRoleInfo>>() {
                    @Override
                    public void accept(Response<ErpRoleInfo> response) throws Exception {
                        ErpRoleInfo erpRoleInfo = response.getResult();
                        // A null result changes nothing and posts no event.
                        if(erpRoleInfo == null){
                            return;
                        }

                        // An empty id clears both stores and posts an event whose info has every
                        // field null. It returns before any timestamp is saved.
                        if(TextUtils.isEmpty(erpRoleInfo.getErpId())){
                            clearErpInfoStorage();
                            clearMeErpInfo();
                            erpRoleInfo = new ErpRoleInfo();
                            erpRoleInfo.setErpId(null);
                            EventBus.getDefault().post(new ErpRefreshEvent(erpRoleInfo));
                            EventBusHelper.post(new ErpRefreshEvent(erpRoleInfo));
                            return;
                        }

                        // For example, a call with fetchTime 0 sets the home fetch time to the
                        // current millisecond.
                        if(fetchTime > 0){
                            TeamSettings.setErpFetchTimeStamp(fetchTime);
                        }else{
                            TeamSettings.setErpInfoFetchTimeFromHome(System.currentTimeMillis());
                        }
                        // An id of "100" is handled as having no ERP: both stores are cleared, and
                        // the event carries the received name and role fields with a null id.
                        if(TextUtils.equals("100",erpRoleInfo.getErpId())){
                            clearErpInfoStorage();
                            clearMeErpInfo();
                            erpRoleInfo.setErpId(null);
                        }else{
                            putErpInfoStorage(erpRoleInfo);
                            setMeErpInfo(erpRoleInfo);
                        }
                        // The event is posted on two separate buses, so subscribers registered on
                        // either one receive it.
                        EventBus.getDefault().post(new ErpRefreshEvent(erpRoleInfo));
                        EventBusHelper.post(new ErpRefreshEvent(erpRoleInfo));
                    }
                }, new Consumer<Throwable>() {
                    // On a failure, storage, Me and the timestamps stay unchanged, and no event is
                    // posted.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


}
