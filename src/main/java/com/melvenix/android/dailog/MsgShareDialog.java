package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.client.R;

/**
 * Asks before a message or a web page is shared to the colleague circle (status): shows what is
 * shared and takes a comment (getEditTextString), then tells the listener which button was used.
 */
public class MsgShareDialog {

    private final Context context;
    private ShareDialogListener listener;
    private String title;
    private String content;
    private EditText commentInput;

    public MsgShareDialog(Context context) {
        this.context = context;
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /** A web page: its title and link. */
    public void initShareNews(String title, String url) {
        this.title = title;
        this.content = url;
    }

    /** A chat message: the texts its share to another app would carry (else its own text). */
    public void initShareContentByMsg(RecMessageItem msg, Group group) {
        MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(msg, group);
        title = media == null ? null : media.shareTitle;
        content = media == null ? (msg == null ? null : msg.content) : media.shareContent;
    }

    /** The comment typed in the dialog. */
    public String getEditTextString() {
        return commentInput == null ? "" : commentInput.getText().toString().trim();
    }

    public void show() {
        commentInput = new EditText(context);
        commentInput.setHint(R.string.core_msg_share_hint);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.core_msg_share_title) : title)
                .setMessage(content)
                .setView(commentInput)
                .setPositiveButton(R.string.core_msg_share_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOkClick();
                        }
                    }
                })
                .setNegativeButton(R.string.core_share_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissListener();
                }
            }
        });
        dialog.show();
    }
}
