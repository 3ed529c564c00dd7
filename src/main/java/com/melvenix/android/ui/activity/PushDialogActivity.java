/*
 * Shows recent push messages in a list above the lock screen and opens the chosen one in the main
 * screen. Each onResume reads the message from the current intent, keeps at most four by group id
 * and refreshes the adapter. onNewIntent swaps in the newer intent so the next resume picks it up.
 * Tapping a row starts HomeMainFragmentActivity with that message, briefly lifting a non-secure
 * keyguard, then closes. The dialog also closes on its close button, when the user leaves it, or
 * on a FinishEvent from the event bus. While resumed it handles screenshots by uploading them or
 * by asking whether to enable auto upload.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.FinishEvent;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PushDialogActivity extends Activity implements
        ScreenShotModel.ScreenShotListener {
    private ImageView closeButton;
    private ListView listView;
    private PushMessageAdapter adapter;
    /**
     * Keyed by group id in insertion order. A newer message for a group replaces the old value but
     * keeps that group's place. The map lives across resumes, so the list builds up to four
     * entries.
     */
    private LinkedHashMap<String, PushMessage> map = new LinkedHashMap<String, PushMessage>();
    /**
     * Ordered copy of map handed to the adapter; it is rebuilt on each load.
     */
    private List<PushMessage> messageList = new ArrayList<PushMessage>();
    private boolean dialogVisible = true;

    @Override
    public void onScreenShot(final String imagePath) {
        // Called only while resumed. With auto upload on, the screenshot is sent at once.
        // Otherwise the prompt appears only while the tip flag is false, and both buttons set that
        // flag, so the prompt is not shown again after either choice.
        if (UserPrefs.isAutoUploadScreenshotEnabled()) {
            List<Object> list = new ArrayList<Object>();
            list.add(imagePath);
            MessageModel.getInstance().sendImages(list, false, true,
                    null);
        } else if (!UserPrefs.isAutoUploadScreenshotTipEnabled()) {
            DialogFactory
                    .createTwoButtonDialog(this, null,
                            getString(R.string.setting_auto_upload_screenshot_tip_content),
                            getString(R.string.setting_auto_upload_screenshot_tip_btn_left),
                            new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onClick(View v) {
                                    // The first button records that the tip was answered and
                                    // leaves the auto upload preference off; only the second
                                    // button also uploads this screenshot.
                                    UserPrefs.setAutoUploadScreenshotTip(true);
                                    ScreenShotModel
                                            .getInstance()
                                            .setAutoUploadState(
                                                    false,
                                                    true,
                                                    new ScreenShotModel.AutoUploadListener() {
                                                    });
                                }
                            },
                            getString(R.string.setting_auto_upload_screenshot_tip_btn_right),
                            new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onClick(View v) {
                                    ScreenShotModel
                                            .getInstance()
                                            .setAutoUploadState(
                                                    true,
                                                    true,
                                                    new ScreenShotModel.AutoUploadListener() {
                                                    });
                                    UserPrefs
                                            .setAutoUploadScreenshot(true);
                                    UserPrefs.setAutoUploadScreenshotTip(true);
                                    List<Object> list = new ArrayList<Object>();
                                    list.add(imagePath);
                                    MessageModel.getInstance()
                                            .sendImages(list, false,
                                                    true, null);
                                }
                            }, false, false).show();
        }
    }

    private void setWindowFlags() {
        // Lets the window appear over the keyguard and wake the screen, so a push can be read
        // without unlocking.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags();
        setContentView(R.layout.act_pushdialog);
        initViews();
        setupAdapter();
        setListeners();
        // Registered for FinishEvent until onDestroy unregisters it.
        EventBusHelper.getEventBus().register(this);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openMessage((PushMessage) adapter.getItem(position));
            }
        });
    }

    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private void openMessage(PushMessage push) {
        Intent intent = new Intent();
        intent.setClass(this, HomeMainFragmentActivity.class);
        PushMessage.helpPutIntentExtra(intent, push);
        // CLEAR_TOP closes any activities above an existing HomeMainFragmentActivity in the task,
        // so no second copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("emp" + AppConfig.envConfig + "://embeded"));
        startActivity(intent);
        dialogVisible = false;
        // 非安全锁屏时临时解除锁屏，退出后再恢复
        if (!isSecureLock()) {
            // disableKeyguard hides the keyguard now; the exit callback re-enables it whatever
            // result it reports.
            keyguardLock.disableKeyguard();
            keyguardManager
                    .exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {

                        @Override
                        public void onKeyguardExitResult(boolean arg0) {
                            keyguardLock.reenableKeyguard();
                        }
                    });
        }

        finish();
    }

    private void setupAdapter() {
        adapter = new PushMessageAdapter(this);
        listView.setAdapter(adapter);
    }

    private boolean isSecureLock() {

        // Asks the platform's internal LockPatternUtils, through reflection, whether the lock is
        // secure. Any failure, such as the class or method not being found, yields false, so
        // openMessage then takes the keyguard-lifting path.
        boolean isLock = false;

        try {

            Class<?> lockPatternClass = Class
                    .forName("com.android.internal.widget.LockPatternUtils");

            Object lockPatternUtils = lockPatternClass.getConstructor(

                    Context.class)

                    .newInstance(getApplicationContext());

            Method method = lockPatternClass.getMethod("isSecure");

            isLock = (Boolean) method.invoke(lockPatternUtils);

        } catch (Exception e) {

        }

        return isLock;

    }

    private void loadMessages() {
        PushMessage pushMessage = (PushMessage) getIntent()
                .getSerializableExtra("pushdialogbpmkey");
        if (pushMessage != null) {
            map.put(pushMessage.groupId, pushMessage);
        }
        // Drops the oldest groups until four remain. The same iterator is reused below: if nothing
        // was dropped it is still at the start, and otherwise it sits just past the dropped keys.
        // Either way it yields exactly the remaining entries in order; with five groups, the first
        // is removed and the other four are added.
        Iterator<String> it = map.keySet().iterator();
        while (map.size() > 4 && it.hasNext()) {
            it.next();
            it.remove();
        }
        if (messageList != null && !messageList.isEmpty()) {
            messageList.clear();
        }
        while (it.hasNext()) {
            messageList.add(map.get(it.next()));
        }
        adapter.setItems(messageList);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.pushdialog_close);
        listView = (ListView) findViewById(R.id.lv_pushdialog);
        keyguardManager = (KeyguardManager) getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager
                .newKeyguardLock(getPackageName());
    }

    /**
     * Binds one message per row and caches the row's views in a holder kept in the view tag, so
     * each view is looked up once.
     */
    private class PushMessageAdapter extends
            CommonListAdapter<PushMessage> {

        public PushMessageAdapter(Context context) {
            super(context, R.layout.pushdialog_item);
        }

        @Override
        protected void bindView(PushMessage item, View view, int position) {
            ViewHolder2 holder = (ViewHolder2) view.getTag();
            if (holder == null) {
                holder = new ViewHolder2();
                holder.layoutView = (LinearLayout) view
                        .findViewById(R.id.layout_pushdialog);
                holder.contentText = (TextView) view
                        .findViewById(R.id.tv_pushcontent);
                holder.timeText = (TextView) view
                        .findViewById(R.id.tv_pushtime);
                holder.groupNameText = (TextView) view
                        .findViewById(R.id.tv_pushgroupname);
                holder.unreadText = (TextView) view
                        .findViewById(R.id.tv_pushunread);
                view.setTag(holder);
            }
            // The last row gets its own background drawable.
            if (position == getCount() - 1) {
                holder.layoutView
                        .setBackgroundResource(R.drawable.selector_bg_pushdialog_lastitem);
            } else {
                holder.layoutView
                        .setBackgroundResource(R.drawable.selector_bg_pushdialog_item);
            }
            // Rows without a group name hide that line entirely instead of showing blank text.
            if (!StringUtils.isEmpty(item.groupName)) {
                holder.groupNameText.setVisibility(View.VISIBLE);
                holder.groupNameText.setText(item.groupName);
            } else {
                holder.groupNameText.setVisibility(View.GONE);
            }
            holder.contentText.setText(item.content);
            holder.timeText.setText(item.date);
        }

        class ViewHolder2 {
            LinearLayout layoutView;
            TextView contentText;
            TextView timeText;
            TextView groupNameText;
            TextView unreadText;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first intent and onResume would reload
        // the old message.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so screenshots are handled only while the
        // dialog is in front.
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
        MelvenixApplication application = (MelvenixApplication) getApplication();
        application.acquireWakeLock();
        application.releaseWakeLock();
        ScreenShotModel.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        // Closes the dialog when the user leaves it, for example with the Home key, so it does not
        // linger behind other apps.
        finish();
        super.onUserLeaveHint();
    }

    @Subscribe
    public void onFinish(FinishEvent e) {
        dialogVisible = false;
        finish();
    }
}
