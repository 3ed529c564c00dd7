package com.melvenix.android.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Opens a hybrid (local web) app; the binder pool hands it out as binder 0.
 */
public interface HybridBinder extends IInterface {

    void openHybridApp(String appName, String appId, String path, HybridCallback callback) throws RemoteException;
}
