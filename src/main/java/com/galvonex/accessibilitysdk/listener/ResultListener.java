package com.galvonex.accessibilitysdk.listener;

/** Told how a permission guide ended: whether the user turned the permission on. */
public interface ResultListener {
    void onResult(boolean granted);
}
