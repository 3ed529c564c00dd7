package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.domain.ShareData;

/**
 * The older screens' WeChat share (text, picture or web page, to a chat or the moments), sent
 * through SharedUtil.
 */
public class SharedHelp {

    private SharedUtil sharedUtil;
    private Activity activity;

    public SharedHelp(Context context) {
        sharedUtil = new SharedUtil(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        sharedUtil = new SharedUtil(activity);
    }

    public void shareText2WX(boolean toMoments, String text) {
        ShareData data = weChat(toMoments, 1);
        data.shareContent = text;
        sharedUtil.share(data);
    }

    public void shareImg2WX(boolean toMoments, byte[] image) {
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap != null) {
            sharedUtil.shareBitmap(activity, toMoments, bitmap);
        }
    }

    public void shareRichText2WX(boolean toMoments, String title, String description, byte[] thumb, String url) {
        ShareData data = weChat(toMoments, 3);
        data.shareTitle = title;
        data.shareContent = description;
        data.thumbData = thumb;
        data.shareUrl = url;
        sharedUtil.share(data);
    }

    private static ShareData weChat(boolean toMoments, int type) {
        ShareData data = new ShareData();
        data.shareTarget = 2;
        data.shareType = type;
        data.isShareToFriendCircle = toMoments;
        return data;
    }
}
