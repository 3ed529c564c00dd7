/*
 * Offers contact actions for an address book entry through a menu of in-app message, call and SMS,
 * built from the number lists that are present. The call and SMS paths pick a number, through a
 * second list dialog when there are several, and hand it to the system dialer or messaging app.
 * The message path fetches the user from the server while a shared progress dialog shows. The
 * instance keeps the Context, that dialog, the last picked number and the last fetched user
 * between calls, and a static helper passes a text body to an SMS app.
 */
package com.melvenix.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;

import java.util.ArrayList;
import java.util.List;

public class ContactOperationUtils {

    private Context mContext;
    /**
     * Reset to empty at the start of each call or SMS action, then set to the picked number.
     */
    private String mobile_number;
    private ProgressDialog progressDialog;
    private User mUser;// 保存对方的信息

    /**
     * The progress dialog is built once here and reused by every gotoMessageTalk call on this
     * instance; a touch outside it does not close it.
     */
    public ContactOperationUtils(Context context) {
        super();
        this.mContext = context;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在转到短邮会话...");
    }

    /**
     * Returns at once for a null context or message. Below KitKat it opens a view intent with an
     * sms_body extra. From KitKat on it sends plain text, pinned to the default SMS package when
     * there is one and otherwise open to any matching app. Exceptions from startActivity, such as
     * no app to handle the intent, are swallowed.
     */
    public static void sendSmsBussinessContent(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", msg);
            sendIntent.setType("vnd.android-dir/mms-sms");
            try {
                context.startActivity(sendIntent);
            } catch (Exception e) {
                
            }
        } else {
            String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            if (defaultSmsApp != null) {
                sendIntent.setPackage(defaultSmsApp);
            }
            try {
                context.startActivity(sendIntent);
            } catch (Exception e) {
            }
        }

    }

    /**
     * The menu depends on the numbers available: mobiles give four items, only landlines give
     * three, and none gives two. Positions map to actions, with 0 for message, 1 for call and 2
     * for SMS. The trailing cancel item has no case, and the list dialog closes after any item.
     */
    public void showOperationDialog(final AddressBook addressBookEntity) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        String[] menuList;
        if (addressBookEntity.mobile_arry != null && addressBookEntity.mobile_arry.length > 0) {
            menuList = new String[] {
                    "发短邮 ", "打电话", "发短信", "取消"
            };
            builder.setTitle(addressBookEntity.name).setItems(menuList, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            gotoMessageTalk(addressBookEntity.userid);
                            break;

                        case 1:
                            callNumberOperate(addressBookEntity);
                            break;

                        case 2:
                            sendMessageOperate(addressBookEntity);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (addressBookEntity.phone_array != null && addressBookEntity.phone_array.length > 0) {
            menuList = new String[] {
                    "发短邮 ", "打电话", "取消"
            };
            builder.setTitle(addressBookEntity.name).setItems(menuList, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            gotoMessageTalk(addressBookEntity.userid);
                            break;

                        case 1:
                            callNumberOperate(addressBookEntity);
                            break;
                    }
                }
            });
        } else {
            menuList = new String[] {
                "发短邮 ", "取消"
            };
            builder.setTitle(addressBookEntity.name).setItems(menuList, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            gotoMessageTalk(addressBookEntity.userid);
                            break;
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Joins mobile numbers, then landlines, in that order. More than one shows a picker, exactly
     * one dials at once, and none does nothing. For example, mobiles [m1] and landlines [p1, p2]
     * list m1, p1, p2, and picking index 2 dials p2. ACTION_DIAL only fills in the dialer and does
     * not place the call.
     */
    private void callNumberOperate(AddressBook addressBookEntity) {
        mobile_number = "";
        final List<String> all_array = new ArrayList<String>();
        if (addressBookEntity.mobile_arry != null) {
            for (String s : addressBookEntity.mobile_arry)
                all_array.add(s);
        }
        if (addressBookEntity.phone_array != null) {
            for (String s : addressBookEntity.phone_array)
                all_array.add(s);
        }

        // Same order as all_array, so the picked index reads the matching entry from the list.
        final String[] toBeStored = all_array.toArray(new String[all_array.size()]);

        if (all_array.size() > 1) {
            new AlertDialog.Builder(mContext).setTitle("拨打电话")
                    .setItems(toBeStored, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobile_number = all_array.get(which);
                            if (!Utils.isEmptyString(mobile_number)) {
                                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_number));
                                // NEW_TASK lets the dialer start even when mContext is not an
                                // Activity.
                                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(call);
                            }

                        }
                    }).create().show();
        } else if (all_array.size() == 1) {
            mobile_number = all_array.get(0);
            if (!Utils.isEmptyString(mobile_number)) {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile_number));
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(call);
            }
        }

    }

    /**
     * Uses mobile numbers only. Several show a picker, one opens an smsto conversation directly,
     * and an empty or null array does nothing.
     */
    private void sendMessageOperate(final AddressBook addressBookEntity) {
        mobile_number = "";
        if (addressBookEntity.mobile_arry != null && addressBookEntity.mobile_arry.length > 1) {
            new AlertDialog.Builder(mContext).setTitle("发信息")
                    .setItems(addressBookEntity.mobile_arry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobile_number = addressBookEntity.mobile_arry[which];
                            if (!Utils.isEmptyString(mobile_number)) {
                                Uri smsToUri = Uri.parse("smsto:" + mobile_number);
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(sendIntent);
                            }

                        }
                    }).create().show();
        } else if (addressBookEntity.mobile_arry != null && addressBookEntity.mobile_arry.length == 1) {
            mobile_number = addressBookEntity.mobile_arry[0];
            if (!Utils.isEmptyString(mobile_number)) {
                Uri smsToUri = Uri.parse("smsto:" + mobile_number);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(sendIntent);
            }
        }

    }

    /**
     * 打开一对一的短邮详情
     */
    private void gotoMessageTalk(String userId) {
        // Without a network connection it shows a message and stops before the dialog appears.
        // Otherwise it shows the progress dialog and loads the user by id. On success the parsed
        // User and the dialog go to gotoMessageActivity. A null JSON body, an exception from the
        // User constructor or a failed request dismisses the dialog and shows the timeout message.
        if (!NetworkUtils.isNetConnect(mContext)) {
            ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.no_connection));
            return;
        }
        openWaitDialog(mContext);
        HttpClientKDCommonGetPacket getPacket = AccountBusinessPacket.showUser(userId);
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(getPacket, mContext, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        if (packet.mJsonObject != null) {
                            try {
                                // mUser keeps the most recently loaded user and replaces any
                                // earlier one.
                                mUser = new User(packet.mJsonObject);
                                ActivityIntentTools.gotoMessageActivity(progressDialog,mContext, mUser);
                            } catch (WeiboException e) {
                                progressDialog.dismiss();
                                ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.conn_timeout));
                            }
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.conn_timeout));
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        progressDialog.dismiss();
                        ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.conn_timeout));
                    }

                });

    }

    /**
     * Shows the dialog built in the constructor; the failure branches of gotoMessageTalk dismiss
     * it.
     */
    private void openWaitDialog(Context mContext) {
        progressDialog.show();
    }

}
