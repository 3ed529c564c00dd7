package com.telnomex.home.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and shows one item in it.
 */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
