/*
 * Serves web page callbacks for one activity: native alert, confirm and prompt dialogs, fullscreen
 * custom views, file choosing, console and progress logging, and a camera permission request. The
 * public methods keep pending value callbacks and the shown custom view in fields until a later
 * event closes them. File picker results reach FileChooserListener, and activity results are
 * forwarded to the picker. A back press or hideCustomView undoes the fullscreen state. Prompt
 * messages are first offered to the JsBridge, so setJsBridge must be called before onJsPrompt
 * runs.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.DialogHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePickerHelper;
import com.galvonex.logging.Logger;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.web.core.JsBridge;
import com.galvonex.web.config.WebDebugConfig;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.ui.LayoutProvider;
import com.galvonex.web.view.TitleListener;
import com.galvonex.web.view.WebProgressListener;

import java.util.List;

/**
 * 弹窗+权限+选择文件+返回事件
 */
public class WebDelegateImpl implements WebDelegate {

    private static final String TAG = "b";

    private Activity activity;
    private DialogHelper nativeDialogs;
    private FilePickerHelper fileChooser;

    private JsBridge jsBridge;
    private WebProgressListener progressListener;
    private TitleListener titleListener;

    /**
     * Orientation saved when a custom view is shown and restored when it is hidden.
     */
    private int originalOrientation;
    private CustomViewCallback customViewCallback;
    private View customView;
    private ViewGroup customViewContainer;
    /**
     * Pending callbacks for the single-file chooser (a Uri) and the multi-file chooser (a Uri
     * array). Each is set when a chooser opens and reset to null once answered, so it is answered
     * at most once.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * One listener instance is reused for every chooser launch and answers whichever callback
     * field is pending.
     */
    private FilePickerHelper.PickCallback fileChooserListener = new FileChooserListener();


    public WebDelegateImpl(Activity activity) {
        this.activity = activity;
        this.nativeDialogs = new DialogHelper(activity);
        this.fileChooser = new FilePickerHelper(activity);
    }

    private void launchFileChooser(String acceptType, boolean capture) {
        // The callback is set before any dialog opens, so every outcome of this launch reaches
        // fileChooserListener.
        fileChooser.setCallback(fileChooserListener);
        if (TextUtils.isEmpty(acceptType)) {
            if (WebDebugConfig.getInstance().isFileChooseEnabled()) {
                fileChooser.showPickerWithFileDialog(false, capture);
            } else {
                fileChooser.showPickerDialog(false, capture);
            }
        } else if (TextUtils.equals("file/*", acceptType)) {
            fileChooser.showPickerWithFileDialog(false, capture);
        } else if (acceptType.startsWith("video/")) {
            fileChooser.startVideoCapture(acceptType.startsWith("video/*"));
        } else {
            fileChooser.showPickerDialog(false, capture);
        }
    }

    @Override
    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public void addProgressListener(WebProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void addTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Camera permission is requested with request code 100 only when it is missing. The callback
     * then runs at once with allow true and retain false, in the same call as the request.
     */
    public final void requestPermission(String type, InvokeCallback callback) {
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.CAMERA_PERMISSION)) {
            PermissionUtils.requestPermissions(activity, 100, PermissionConstants.CAMERA_PERMISSION);
        }
        callback.invoke(type, true, false);
    }

    /**
     * Returns false, leaving the view unshown, when the activity is not a LayoutProvider or gives
     * no container. If a custom view is already showing, the new view is not added and its
     * callback is told it was hidden.
     */
    public final boolean onShowCustomView(View view, CustomViewCallback callback) {
        if (!(activity instanceof LayoutProvider)) {
            return false;
        }

        customViewContainer = ((LayoutProvider) activity).getLayoutContainer();
        if (customViewContainer == null) {
            return false;
        }

        if (customView != null) {
            callback.onCustomViewHidden();
            return true;
        }
        customViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.addView(view);
        customView = view;

        // The orientation is saved before it is switched, so hideCustomView can restore it.
        this.originalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        customViewCallback = callback;
        return true;
    }

    public final boolean onShowFileChooser(ValueCallback<Uri[]> filePathsCallback, String[] fileTypes, int mode) {
        Logger.i(TAG, "onShowFileChooser: ");
        // An earlier pending multi-file callback is answered with null before being replaced, so
        // it is not left waiting.
        if (this.filePathsCallback != null) {
            this.filePathsCallback.onReceiveValue(null);
        }
        this.filePathsCallback = filePathsCallback;

        // Only the first accept type is used, and a null or empty array passes null, which counts
        // as empty. The multiple-selection flag goes in the capture position.
        launchFileChooser((fileTypes != null && fileTypes.length > 0) ? fileTypes[0] : null, mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);

        return true;
    }

    public final boolean onJsAlert(String message, final JsDialogCallback callback) {
        nativeDialogs.showAlert(message, new DialogHelper.ResultCallback() {
            @Override
            public void onResult(boolean confirm, String input) {
                if (confirm) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    public final boolean onJsPrompt(String message, String defaultValue, final JsPromptCallback callback) {
        Logger.i(TAG, "onJsPrompt\nmessage:" + message);
        // A message the bridge parses is treated as a bridge call: the prompt is confirmed with no
        // input and no dialog appears.
        if (jsBridge.parse(message)) {
            callback.confirm();
            return true;
        } else {
            // For an ordinary prompt, the text typed in the dialog is returned through
            // confirm(input).
            nativeDialogs.showInputDialog(message, defaultValue, new DialogHelper.ResultCallback() {
                @Override
                public void onResult(boolean confirm, String input) {
                    if (confirm) {
                        callback.confirm(input);
                    } else {
                        callback.cancel();
                    }
                }
            });
            return true;
        }
    }

    public final boolean onJsConfirm(String message, final JsDialogCallback callback) {
        nativeDialogs.showConfirm(message, new DialogHelper.ResultCallback() {
            @Override
            public void onResult(boolean confirm, String input) {
                if (confirm) {
                    callback.confirm();
                } else {
                    callback.cancel();
                }
            }
        });

        return true;
    }

    /**
     * 全屏展开的自定义 View 显示时，返回事件先将其隐藏
     *
     * @return 是否消费了返回事件
     */
    @Override
    public boolean handleBackPress() {
        if (customView != null) {
            hideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when no container was ever obtained and true when nothing is showing.
     * Otherwise it removes the view, restores the orientation and window flags, and only then
     * notifies the stored callback.
     */
    public final boolean hideCustomView() {
        if (customViewContainer == null) {
            return false;
        }
        if (customView == null) {
            return true;
        }

        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;

        activity.setRequestedOrientation(originalOrientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        return true;
    }

    /**
     * Returning true reports the console message as handled once it has been logged.
     */
    public final boolean onConsoleMessage(String message, int lineNumber, String sourceID) {
        WebLogger.log(message + " -- From line " + lineNumber + " of " + sourceID);
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public final void onProgressChanged(int newProgress) {
        WebLogger.log("onProgressChanged = " + newProgress);
        // The listener is optional; without one, progress is only logged.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    public final void onReceivedTitle(String title) {
        // Without a title listener, the title is dropped.
        if (titleListener != null) {
            titleListener.onTitleChanged(title);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picker's answer is returned as whether this result was consumed.
        return fileChooser.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        nativeDialogs.dismissDialog();
    }

    public final void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptTypes) {
        Logger.i(TAG, "openFileChooser: ");
        // Unlike onShowFileChooser, an earlier single-file callback is overwritten without being
        // answered.
        this.filePathCallback = filePathCallback;
        launchFileChooser(acceptTypes, false);
    }

    public interface JsPromptCallback extends JsDialogCallback {
        void confirm(String result);
    }

    public interface JsDialogCallback {
        void cancel();

        void confirm();
    }

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public interface InvokeCallback {
        void invoke(String type, boolean allow, boolean retain);
    }

    private class FileChooserListener implements FilePickerHelper.PickCallback {

        @Override
        public void onFilesPicked(List<Uri> files) {
            if (filePathCallback != null) {
                // The single-file callback gets only the first Uri, so the list must be non-empty
                // or get(0) throws.
                filePathCallback.onReceiveValue(files.get(0));
                filePathCallback = null;
            }

            if (filePathsCallback != null) {
                Uri[] uris = files.toArray(new Uri[files.size()]);
                filePathsCallback.onReceiveValue(uris);
                filePathsCallback = null;
            }
        }

        @Override
        public void onPickDone(boolean picked) {
            // Any callback still pending is answered with null. After onFilesPicked has run, both
            // fields are already null, so this has no effect. The picked flag is not read.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }

        @Override
        public void onPermissionDenied() {
            // A denied permission ends the same way as a pick with nothing chosen: pending
            // callbacks get null.
            onPickDone(false);
        }
    }

}
