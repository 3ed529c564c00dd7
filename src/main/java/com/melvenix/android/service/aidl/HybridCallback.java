package com.melvenix.android.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the result of opening a hybrid app through HybridBinder (the path that was opened).
 */
public interface HybridCallback extends IInterface {

    void onResult(String path) throws RemoteException;

    /** The callback's local side, which the caller implements. */
    abstract class Stub extends Binder implements HybridCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
