/*
 * Shows the phone's view of desktop sessions: it fetches the list of desktop logins, lets the user
 * kick all of them out, and toggles whether pushes reach the phone. onCreate registers a local
 * receiver for ACTION_DESKTOP_LOGIN_CHANGE, then starts the mobilePush status request and the
 * first login fetch; onDestroy unregisters the receiver. The fetch callbacks and
 * onClickExitDesktop share the login list. The three kick-out counters tie the per-session
 * callbacks back to a single completion step, onKickOutFinished.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.FileNavigator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.request.KickOutDesktopRequest;
import com.galvonex.utils.StatusBarHelper;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopLoginStatusActivity extends SwipeBackActivity {
    private ImageView mutePhoneView;
    private ImageView messageNoticeView;
    private TextView exitDesktopsView;

    /**
     * Null until the first HasDesktopLoginRequest succeeds, which makes the exit button do nothing
     * before then; each later refresh replaces it.
     */
    private List<HasDesktopLoginRequest.ResultModel> desktopLoginList;

    private static Bitmap cachedBitmap;

    /**
     * Runs on each ACTION_DESKTOP_LOGIN_CHANGE broadcast while registered, and skips the refetch
     * once the activity is finishing.
     */
    private BroadcastReceiver desktopLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) return;
            refreshDesktopLogins();
        }
    };

    /**
     * Initial fetch: it stores the list and toasts the error on failure, but unlike
     * refreshDesktopLogins it does not close the screen when the list is empty.
     */
    private void loadDesktopLoginStatus() {
        HasDesktopLoginRequest hasDesktopLoginRequest = new HasDesktopLoginRequest(new Response.ResponseCallback<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> result) {
                desktopLoginList = result;
            }

            @Override
            protected void onFailure(NetworkException e) {
                ToastUtil.showMessage(DesktopLoginStatusActivity.this, e.getErrorMessage());
            }
        });
        NetworkClient.getInstance().enqueue(hasDesktopLoginRequest);
    }

    /**
     * Refetch after a login change: a null or empty result finishes the activity because no
     * desktop is left to show, and failures are ignored with no message.
     */
    private void refreshDesktopLogins() {
        HasDesktopLoginRequest hasDesktopLoginRequest = new HasDesktopLoginRequest(new Response.ResponseCallback<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> result) {
                desktopLoginList = result;
                if (CollectionUtils.isEmpty(result)) {
                    finish();
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
            }
        });
        NetworkClient.getInstance().enqueue(hasDesktopLoginRequest);
    }

    /**
     * Reset at the start of each kick-out round; kickOutCount counts the requests enqueued, and
     * the round ends when successes plus failures reach it.
     */
    int kickOutCount;
    int kickOutSuccessCount;
    int kickOutFailCount;

    /**
     * Runs once per round from whichever callback completes the count. It restores the button and
     * loading state, then closes the screen only if no request failed; otherwise it shows the
     * error message of a fresh NetworkException.
     */
    private void onKickOutFinished() {
        LoadingDialogManager.getInstance().dismissLoading();
        exitDesktopsView.setEnabled(true);
        if (kickOutFailCount == 0) {
            finish();
        } else {
            Toast.makeText(DesktopLoginStatusActivity.this, new NetworkException().getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickExitDesktop(View view) {
        // If the list is not loaded yet, the click does nothing.
        if (desktopLoginList != null) {
            exitDesktopsView.setEnabled(false);
            LoadingDialogManager.getInstance().showLoading(this, getString(R.string.loading_wait), true, true);

            kickOutCount = 0;
            kickOutSuccessCount = 0;
            kickOutFailCount = 0;

            for (final HasDesktopLoginRequest.ResultModel model : desktopLoginList) {
                // Entries that are null or lack an id are skipped and not counted, so they cannot
                // hold the round open.
                if (model != null && !TextUtils.isEmpty(model.id)) {
                    kickOutCount++;
                    KickOutDesktopRequest kickOutDesktopRequest = new KickOutDesktopRequest(model.id, new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            // Any success response counts, whatever Boolean value it carries.
                            countKickOutSuccess((Boolean) result);
                        }

                        protected void countKickOutSuccess(Boolean result) {
                            kickOutSuccessCount++;
                            // Example: three sessions where two succeed and one fails; the third
                            // callback to arrive sees 2 + 1 == 3 and calls onKickOutFinished,
                            // which toasts because kickOutFailCount is 1 and leaves the screen
                            // open.
                            if (kickOutSuccessCount + kickOutFailCount == kickOutCount) {
                                onKickOutFinished();
                            }
                        }

                        @Override
                        protected void onFailure(NetworkException e) {
                            kickOutFailCount++;
                            if (kickOutSuccessCount + kickOutFailCount == kickOutCount) {
                                onKickOutFinished();
                            }
                        }
                    });
                    NetworkClient.getInstance().enqueue(kickOutDesktopRequest);
                }
            }

            // No request was enqueued, so no callback will ever end the round; the button and
            // loading dialog are restored here instead.
            if (kickOutCount == 0) {
                exitDesktopsView.setEnabled(true);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }
    }

    public void onClickSendFile(View view) {
        FileNavigator.openMyFiles(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_login_status);

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStyle(1);
        statusBarHelper.setStatusBarColor(0);
        statusBarHelper.setTranslucentStatusBar(true);
        statusBarHelper.apply(this);

        IntentFilter filter = new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(desktopLoginReceiver, filter);

        messageNoticeView = findViewById(R.id.iv_art);
        mutePhoneView = findViewById(R.id.iv_phone_mute);
        exitDesktopsView = findViewById(R.id.tv_exit_desktops);
        final View closeView = findViewById(R.id.tv_close);

        cachedBitmap = null;

        // Builds the query body {"name":"mobilePush"}; the mute button stays disabled until this
        // request answers, whether it succeeds or fails.
        String nameValue = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");
        mutePhoneView.setEnabled(false);//未获取之前 不可点击
        EcliteUserGetStatusRequest userGetStatusRequest = new EcliteUserGetStatusRequest(nameValue, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object response) {
                handleStatus((JSONObject) response);
            }

            @Override
            protected void onFailure(NetworkException e) {
                mutePhoneView.setEnabled(true);//失败仍允许点击
            }

            protected void handleStatus(JSONObject response) {
                mutePhoneView.setEnabled(true);//获取状态后 允许点击
                // mobilePush true means pushes reach the phone, so the button is selected (muted)
                // only when it is false, and the notice icon shows on or off to match.
                boolean mPushValue = response.optBoolean("mobilePush");
                boolean isMute = !mPushValue;
                mutePhoneView.setSelected(isMute);
                mutePhoneView.setBackgroundResource(isMute ? R.drawable.selector_solid_circle_fc18 : R.drawable.selector_solid_circle_bg1);
                mutePhoneView.setImageResource(isMute ? R.drawable.selector_mute_phone_selected : R.drawable.selector_mute_phone);
                messageNoticeView.setImageResource(mPushValue ? R.drawable.message_notice_on : R.drawable.message_notice_off);
            }
        });
        NetworkClient.getInstance().enqueue(userGetStatusRequest);

        mutePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the current mute flag, and it is sent as the new
                // mobilePush value: muted (true) asks to turn pushes back on, and unmuted (false)
                // asks to turn them off.
                final boolean muteSelected = mutePhoneView.isSelected();

                JSONObject requestJSON = new JSONObject();
                try {
                    requestJSON.put("name", "mobilePush");
                    requestJSON.put("value", muteSelected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mutePhoneView.setEnabled(false);//设置请求之后 不允许点击
                EcliteUserSetStatusRequest setStatusRequest = new EcliteUserSetStatusRequest(requestJSON.toString(), new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object response) {
                        handleStatus((JSONObject) response);
                    }

                    @Override
                    protected void onFailure(NetworkException e) {
                        mutePhoneView.setEnabled(true);//错误情况下 允许点击 支持切换
                        ToastUtil.showMessage(DesktopLoginStatusActivity.this, e.getErrorMessage());
                    }

                    // The response body is not read; on success the views flip from muteSelected,
                    // so muteSelected true gives selected false, the plain circle background and
                    // the notice-on icon.
                    protected void handleStatus(JSONObject response) {
                        mutePhoneView.setEnabled(true);//设置完成即 允许点击
                        messageNoticeView.setImageResource(muteSelected ? R.drawable.message_notice_on : R.drawable.message_notice_off);
                        mutePhoneView.setSelected(!muteSelected);
                        mutePhoneView.setBackgroundResource(muteSelected ? R.drawable.selector_solid_circle_bg1 : R.drawable.selector_solid_circle_fc18);
                        mutePhoneView.setImageResource(muteSelected ? R.drawable.selector_mute_phone : R.drawable.selector_mute_phone_selected);
                    }
                });
                NetworkClient.getInstance().enqueue(setStatusRequest);
            }
        });

        // Moves the close view down by the top system window inset so it sits below the status bar
        // area.
        ViewCompat.setOnApplyWindowInsetsListener(closeView, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                ((LinearLayout.LayoutParams) closeView.getLayoutParams()).topMargin = windowInsetsCompat.getSystemWindowInsetTop();
                return windowInsetsCompat;
            }
        });

        loadDesktopLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity;
        // requests still in flight are not cancelled here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(desktopLoginReceiver);
    }
}
