/*
 * Hosts a mini app in a swipe-back activity. start packs serialized MiniAppParams into the intent,
 * and onCreate rebuilds them and hands the views and params to a MiniAppHelper. Lifecycle, back
 * and result callbacks are then forwarded to that helper. In multi-task mode the activity runs in
 * its own document task, registered with MiniAppTaskStackManger under the app id, so a later start
 * for the same app can bring that task forward instead of creating another. In that mode, back and
 * exitPage move the task to the background instead of finishing. finish notifies the helper and
 * drops the registration.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.miniapp.MiniAppParams.MiniAppParamsBuilder;
import com.galvonex.web.view.SampleWebView;

public class MiniAppActivity extends SwipeBackActivity {

    private MiniAppHelper helper;

    private boolean multiTaskMode;

    /**
     * Always passes forceNewTask as false, so a multi-task launch reuses an existing task for the
     * same app id when one is registered.
     */
    public static void startWithBuilder(Activity activity, MiniAppParamsBuilder paramsBuilder) {
        MiniAppParams params = paramsBuilder.build();
        start(activity, params,false);
    }

    /**
     * forceNewTask true skips the bring-to-front check and always opens a fresh task in multi-task
     * mode; MiniAppHelper's relaunch uses this. Without multi-task, a plain startActivity is
     * issued.
     */
    public static void start(Activity activity, MiniAppParams params, boolean forceNewTask) {
        Intent intent = new Intent(activity, MiniAppActivity.class);
        intent.putExtra("miniAppParams", params);
        if (params.isMultipleTask()) {
            // 未强制新任务时，若该应用已有任务则直接切换过去
            MiniAppTaskStackManger appTaskStack = MiniAppTaskStackManger.Companion.getInstance();
            if (!forceNewTask && appTaskStack.bringToFront(activity, params.getAppId())) {
                activity.overridePendingTransition(R.anim.bottom_to_top_in,R.anim.hold);
                return;
            }
            // MULTIPLE_TASK together with NEW_DOCUMENT makes Android create a new task for this
            // launch rather than reuse a matching one.
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_to_top_in,R.anim.hold);
    }


    /**
     * Empty hook run at the end of onCreate, after the helper has bound views and applied params;
     * subclasses can override it.
     */
    protected void onPageReady() {

    }

    public void exitPage() {
        if (multiTaskMode) {
            // 多任务模式下只退到后台
            moveTaskToBack(true);
        } else {
            this.finish();
        }
    }

    /**
     * The task registration is removed on every finish, including non-multi-task ones. The exit
     * animation is applied after super.finish so it replaces the default transition.
     */
    @Override
    public void finish() {
        helper.notifyFinish();
        MiniAppTaskStackManger.Companion.getInstance().removeActivity(helper.getAppId());
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.bottom_to_top_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The helper gets the first chance: title bar controller, then web history. Only when neither
     * consumes the press does the activity leave or go to the background.
     */
    @Override
    public void onBackPressed() {
        if (!helper.handleBack()) {
            if (multiTaskMode) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_miniapp);

        MiniAppTitleBar titleBar = findViewById(R.id.titlebar_mini);
        SampleWebView webView = findViewById(R.id.act_web_swv);
        RelativeLayout root = findViewById(R.id.act_web_root);
        ViewGroup contentLayout = findViewById(R.id.act_web_content);
        View progressBarLoading = findViewById(R.id.act_web_refresh);
        // Reads the "miniAppParams" extra; a launch carrying only "appid" and "titleName" extras
        // gets params built from those two.
        MiniAppParams params = new MiniAppParamsBuilder(getIntent()).build();


        helper = new MiniAppHelper(this, webView, params.getForceX5());
        // Views are bound before applyParams because applyParams starts loading, and the loading
        // and title bar controllers need their layouts by then.
        helper.bindContentView(contentLayout);
        helper.initTitleBar(root, contentLayout, titleBar);
        helper.bindRefreshView(progressBarLoading);
        helper.applyParams(params);
        multiTaskMode = params.isMultipleTask();

        if (multiTaskMode) {
            // Registering here lets a later start for the same app id bring this task forward.
            MiniAppTaskStackManger.Companion.getInstance().putActivity(helper.getAppId(), this);

            PortalModelDao dao = new PortalModelDao();
            PortalModel model = dao.findModel(params.getAppId());
            // The task label is set only when a portal model with a name exists for the app id;
            // otherwise the default label stays.
            if (model != null && model.getAppName() != null) {
                setTaskDescription(new ActivityManager.TaskDescription(model.getAppName()));
            }
        }

        onPageReady();

    }

    @Override
    protected void onDestroy() {
        // The helper unregisters its receiver and tears down the web control before the activity
        // itself is destroyed.
        helper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.pause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        helper.resume();
    }

}
