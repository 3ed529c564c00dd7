package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvenix.android.domain.ShareData;
import com.melvenix.client.R;

/**
 * Shares to Weibo: shown at once with the text to post (title, content and link, editable);
 * "share" hands it to the Weibo app, or, without it, to the system's share chooser.
 */
public class WeiboShareDialog {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final EditText textView;

    public WeiboShareDialog(Activity activity, ShareData shareData) {
        this.activity = activity;
        textView = new EditText(activity);
        textView.setText(composeText(shareData));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.core_share_weibo)
                .setView(textView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.core_share_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(textView.getText().toString());
                    }
                })
                .show();
    }

    /** The post: the title, the content and the link, each on its own line where present. */
    static String composeText(ShareData data) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.shareTitle, data.shareContent, data.shareUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(new Intent(send).setPackage(WEIBO_PACKAGE));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.core_share_weibo)));
        }
    }
}
