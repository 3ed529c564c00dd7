package com.galvonex.android.service.base;

import android.content.Context;

/**
 * Provides one service of ServiceHub, found by its name.
 */
public interface IYzjProvider<T> {
    String getServiceName();

    T newService(Context context);

    void applyOptions(Context context);
}
