/*
 * Shows a floating caller card during phone calls for numbers that match a cached person.
 * onReceive is the entry point and stores the context that getPersionInfo later uses to build the
 * window. Outgoing calls and ringing calls look up the number and fill the card with name,
 * department, job title and photo. When the call state goes idle, a delayed message 1 goes to the
 * shared static handler, which closes the card after 1000 ms. Going off-hook or starting a new
 * lookup removes that pending message, so the card stays up for a new or active call.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.PhotoUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;

import java.util.List;

public class PhoneReceiver extends BroadcastReceiver {
    private Context mContext;
    /**
     * Shared by every receiver instance; message 1 is the only message it acts on, and it closes
     * the floating window.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    //取消浮动窗口
                    PhoneWindowManager.cancelFloatToast();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the first matching person is shown; if nothing matches, no window is created.
     */
    public void getPersionInfo(String curNumber, boolean out) {


        // Empty numbers and the literal text "null" are skipped here; a real null reference is
        // filtered earlier by showGuyInfo.
        if ("".equals(curNumber) || "null".equals(curNumber)) {
            return;
        }
        List<PersonDetail> rtn;
        try {
            // Matches on the person's default phone and requires hasOpened to be zero or more; any
            // exception during lookup or while building the window ends silently with nothing
            // shown.
            rtn = PersonCacheItem.getByPerson("defaultPhone=? and hasOpened>=0", curNumber);
            if (!rtn.isEmpty()) {
                PersonDetail pd = rtn.get(0);

                PhoneWindowManager.createFloatToast(mContext);
                String titleStr = mContext.getResources().getString(R.string.app_name);

                String tmp;
                if (out) {
                    tmp = "去电提示";
                } else {
                    tmp = "来电提示";
                }
                PhoneWindowManager.addTitleView(titleStr + tmp);

                PhoneWindowManager.addTextViewName(pd.name);
                PhoneWindowManager.addTextViewDepartment(pd.department);
                PhoneWindowManager.addTextViewjob(pd.jobTitle);
                // Photo sources are tried in order: the bitmap already on the person, the header
                // cache (saved back onto the person), a 180-size URL loaded asynchronously into
                // the window's image view, and finally the default user picture.
                if (pd.logoBitmap != null) {
                    PhoneWindowManager.addImageView(PhotoUtils.polishListItemPhoto(pd.logoBitmap));
                } else {
                    try {
                        Bitmap photo = HeaderController.Cache.getFromCache(pd);
                        if (photo != null) {
                            PhoneWindowManager.addImageView(PhotoUtils.polishListItemPhoto(photo));
                            pd.logoBitmap = photo;
                        } else if (!TextUtils.isEmpty(pd.photoUrl)) {
                            String url = ImageLoaderUtils.getResizeUrl(pd.photoUrl, 180);
                            ImageLoaderUtils.displayImage(url, PhoneWindowManager.imageView, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal);
                        } else {
                            PhoneWindowManager.setImageResource(com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal);
                        }
                    } catch (Exception e) {
                    }
                }
                // Runs even when the photo step threw, because that inner catch only guards the
                // image.
                PhoneWindowManager.showFloatToast();
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // When the photo receiver is disabled in the cache, every call broadcast is ignored.
        if (!Cache.isEnablePhotoReceiver()) {
            return;
        }
        // 拨打电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // 拨出号码
            String out_phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Clears any window left from a previous call before a new one is built.
            PhoneWindowManager.cancelFloatToast();
            showGuyInfo(out_phoneNum, true);
        } else {
            // 系统电话服务
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:// 读取来电号码
                    // 拨入号码
                    String in_phoneNum = intent.getStringExtra("incoming_number");
                    PhoneWindowManager.cancelFloatToast();
                    showGuyInfo(in_phoneNum, false);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    hideToast();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
                    // An answered call cancels the pending close, so a card closed by an idle
                    // event does not race with the active call.
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    break;

            }
        }

    }


    private void showGuyInfo(String phoneNum, boolean out) {
        // Example: a call ends and queues a close for 1000 ms, and a new call rings 400 ms later;
        // without this removal, the new card would close 600 ms after it appeared.
        handler.removeMessages(1);
        if (phoneNum != null) {
            getPersionInfo(phoneNum, out);
        }
    }

    private void hideToast() {
        // The handler is assigned at class load and not reassigned here, so the delayed close is
        // the path taken.
        if (handler == null) {
            PhoneWindowManager.cancelFloatToast();
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

}
