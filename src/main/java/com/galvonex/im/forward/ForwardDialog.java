package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.melvenix.client.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The confirmation before a forward: whom the messages go to, what is forwarded, and a line of
 * text to send along (with @-mentions when the one target is a group). Send forwards the
 * messages of the launching intent ("ShareMsg", "BundleShareManyMsgAlone" or the merged
 * "ShareMergeMsgs") through a ForwardRequest, unless a send listener takes over; with persons
 * and a create-group callback, send asks for a new group with them instead.
 */
public class ForwardDialog extends Dialog implements MarkBlockHelper.MarkBlockHost {

    /** Takes over the send; gets the text typed in the dialog. */
    public interface SendListener {
        void onSend(String content);
    }

    public interface DismissListener {
        void dismiss();

        /** The person cancelled the forward. */
        default void onCancel() {
        }
    }

    public interface CreateGroupCallback {
        void onCreateGroup(String content);
    }

    private final Activity activity;
    private final List<ForwardTarget> targets;
    private final Intent intent;
    private final int atRequestCode;
    private SendListener sendListener;
    private DismissListener dismissListener;
    private CreateGroupCallback createGroupCallback;
    private boolean dismissible = true;
    private final EditText input;
    private final Button sendButton;
    private final Button cancelButton;
    private final ProgressBar progressBar;
    private List<AtItem> markBlocks = new ArrayList<>();
    private List<PersonDetail> atDetails = new ArrayList<>();

    public ForwardDialog(Activity activity, List<ForwardTarget> targets, List<PersonDetail> persons,
                         Intent intent, int atRequestCode) {
        super(activity);
        this.activity = activity;
        this.targets = targets == null ? new ArrayList<ForwardTarget>() : targets;
        this.intent = intent == null ? new Intent() : intent;
        this.atRequestCode = atRequestCode;

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText(R.string.select_forwarding);
        root.addView(title);

        TextView names = new TextView(activity);
        names.setText(targetNames(this.targets, persons));
        root.addView(names);

        TextView preview = new TextView(activity);
        preview.setText(previewText(this.intent));
        preview.setMaxLines(3);
        root.addView(preview);

        input = new EditText(activity);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MarkBlockHelper.addMarkBlockWatcher(input, this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && "@".contentEquals(s.subSequence(start, start + 1))) {
                    pickMembers();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new Button(activity);
        cancelButton.setText(R.string.cancel);
        sendButton = new Button(activity);
        sendButton.setText(R.string.sure);
        buttons.addView(cancelButton);
        buttons.addView(sendButton);
        root.addView(buttons);
        setContentView(root);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onCancel();
                }
                dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString());
            }
        });
    }

    private static String targetNames(List<ForwardTarget> targets, List<PersonDetail> persons) {
        List<String> names = new ArrayList<>();
        for (ForwardTarget target : targets) {
            if (target instanceof Group) {
                names.add(((Group) target).groupName);
            } else if (target instanceof PersonDetail) {
                names.add(((PersonDetail) target).name);
            }
        }
        if (persons != null) {
            for (PersonDetail person : persons) {
                names.add(person.name);
            }
        }
        return TextUtils.join(", ", names);
    }

    private static String previewText(Intent intent) {
        List<SendMessageItem> messages = messagesOf(intent);
        if (messages.isEmpty()) {
            return "";
        }
        SendMessageItem first = messages.get(0);
        String text = first.content == null ? "" : first.content;
        return messages.size() > 1 ? text + " (" + messages.size() + ")" : text;
    }

    @SuppressWarnings("unchecked")
    private static List<SendMessageItem> messagesOf(Intent intent) {
        Serializable merged = intent.getSerializableExtra("ShareMergeMsgs");
        if (merged instanceof List) {
            return (List<SendMessageItem>) merged;
        }
        Serializable many = intent.getSerializableExtra("BundleShareManyMsgAlone");
        if (many instanceof List) {
            return (List<SendMessageItem>) many;
        }
        Serializable one = intent.getSerializableExtra("ShareMsg");
        if (one instanceof SendMessageItem) {
            return new ArrayList<>(Collections.singletonList((SendMessageItem) one));
        }
        return new ArrayList<>();
    }

    private void send(String content) {
        if (sendListener != null) {
            sendListener.onSend(content);
            return;
        }
        if (createGroupCallback != null) {
            createGroupCallback.onCreateGroup(content);
            dismiss();
            return;
        }
        ForwardRequest request = new ForwardRequest();
        request.setContext(activity);
        request.setOpenChat(intent.getBooleanExtra("toChat", false));
        request.setTargets(targets);
        boolean merge = intent.getSerializableExtra("ShareMergeMsgs") != null;
        request.setMessages(messagesOf(intent), merge ? intent.getStringExtra("shareMergeMsgGroupId") : "");
        request.setMergeSend(merge);
        request.setTextContent(content, new WeakReference<>(this));
        request.send();
        dismiss();
    }

    /** Typing "@" in the dialog opens the member picker of the one target group. */
    private void pickMembers() {
        if (targets.size() == 1 && targets.get(0) instanceof Group && ((Group) targets.get(0)).groupType == 2) {
            Intent at = AtMemberActivity.createIntent(activity, ((Group) targets.get(0)).groupId);
            at.putExtra("isEnterAtByHand", true);
            activity.startActivityForResult(at, atRequestCode);
        }
    }

    /** The member picker's answer, handed on by the activity that started it. */
    public void onResult(Intent data) {
        if (data != null) {
            MarkBlockHelper.applyAtFromIntent(input, this, data);
        }
    }

    @Override
    public void dismiss() {
        if (!dismissible) {
            return;
        }
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void setCreateGroupCallback(CreateGroupCallback createGroupCallback) {
        this.createGroupCallback = createGroupCallback;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        setCancelable(dismissible);
    }

    public void setInputEnabled(boolean enabled) {
        input.setEnabled(enabled);
    }

    public View getSendView() {
        return sendButton;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public Resources getResources() {
        return activity.getResources();
    }

    @Override
    public List<AtItem> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<AtItem> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getAtDetails() {
        return atDetails;
    }

    @Override
    public void setAtDetails(List<PersonDetail> details) {
        this.atDetails = details;
    }

    @Override
    public Map<String, String> getAtMap() {
        return MarkBlockHelper.buildUserNameMap(atDetails, null);
    }

    @Override
    public boolean isAtAllEnabled() {
        return false;
    }
}
