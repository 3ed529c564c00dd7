package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.client.R;

/**
 * The "+" menu of the workbench title: scan, new chat, add friend, file transfer, mute and phone
 * meeting. A tap closes the menu and tells the {@link Listener}.
 */
public class ShortcutMenuPopup extends PopupWindow {

    public interface Listener {
        void onScanClick();

        void onNewChatClick();

        void onAddFriendClick();

        void onFileTransferClick();

        void onMuteClick();

        void onPhoneMeetingClick();
    }

    private Listener listener;

    public ShortcutMenuPopup(Context context, int width, int height) {
        super(width, height);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(ContextCompat.getColor(context, R.color.core_shortcut_menu_bg));
        addItem(menu, R.string.core_shortcut_scan, 0);
        addItem(menu, R.string.core_shortcut_new_chat, 1);
        addItem(menu, R.string.core_shortcut_add_friend, 2);
        addItem(menu, R.string.core_shortcut_file_transfer, 3);
        addItem(menu, R.string.core_shortcut_mute, 4);
        addItem(menu, R.string.core_shortcut_phone_meeting, 5);
        setContentView(menu);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.core_shortcut_menu_bg)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void addItem(LinearLayout menu, int textRes, final int action) {
        Context context = menu.getContext();
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setTextColor(ContextCompat.getColor(context, R.color.core_shortcut_menu_text));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    return;
                }
                switch (action) {
                    case 0: listener.onScanClick(); break;
                    case 1: listener.onNewChatClick(); break;
                    case 2: listener.onAddFriendClick(); break;
                    case 3: listener.onFileTransferClick(); break;
                    case 4: listener.onMuteClick(); break;
                    default: listener.onPhoneMeetingClick(); break;
                }
            }
        });
        menu.addView(item);
    }
}
