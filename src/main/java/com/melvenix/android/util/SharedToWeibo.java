package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.domain.ShareData;

/**
 * The name the share grid gives the Weibo share; see WeiboShareDialog.
 */
public class SharedToWeibo extends WeiboShareDialog {

    public SharedToWeibo(Activity activity, ShareData shareData) {
        super(activity, shareData);
    }
}
