package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.domain.ShareData;

/**
 * Shares to WeChat: a chat, or Moments where ShareData.isShareToFriendCircle is set.
 */
public class SharedToWx extends SharedUtil {

    public SharedToWx(Context context) {
        super(context);
    }

    @Override
    public void share(ShareData shareData) {
        shareData.shareTarget = 2;
        super.share(shareData);
    }
}
