package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * What a page asks of the web screen's chrome client outside the bridge: its alert, confirm and
 * prompt become native dialogs whose answer goes back to the page; a bridge call sent through
 * prompt or the web view's AndroidInterface runs without a dialog; a video gone full screen fills the screen until Back; a page asking
 * for the location is let through, one asking for the camera or microphone gets what the app holds; a page whose certificate fails loads only if the user goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageDialogsTest extends WebPageBridge {

    private WebChromeClient chrome;
    private final boolean[] answered = new boolean[2];

    @Before
    public void setUp() {
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /** The page's wait for its dialog: answered[0] once confirmed (answered[1] its value); cancel is recorded by the shadow. */
    private JsResult pageResult() {
        return new JsResult(result -> {
            answered[0] = true;
            answered[1] = result.getResult();
        });
    }

    private static boolean cancelled(JsResult result) {
        return ((ShadowJsResult) Shadow.extract(result)).wasCancelled();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog shown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anAlertShowsItsMessageAndOkLetsThePageGoOn() {
        assertTrue(chrome.onJsAlert(webView, webView.getUrl(), "Saved", pageResult()));
        AlertDialog dialog = shown();
        assertEquals("Saved", message(dialog));
        assertFalse(answered[0]);

        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(answered[0]);
        assertTrue(answered[1]);
    }

    @Test
    public void aConfirmAnswersOkAsTrueAndCancelAsFalse() {
        JsResult first = pageResult();
        chrome.onJsConfirm(webView, webView.getUrl(), "Delete the draft?", first);
        AlertDialog dialog = shown();
        assertEquals("Delete the draft?", message(dialog));
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled(first));
        assertFalse(answered[0]);

        chrome.onJsConfirm(webView, webView.getUrl(), "Delete the draft?", pageResult());
        tap(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(answered[0]);
        assertTrue(answered[1]);
    }

    /** Back on an alert answers as OK does; Back on a confirm answers as Cancel. */
    @Test
    public void backClosesAnAlertAsOkAndAConfirmAsCancel() {
        chrome.onJsAlert(webView, webView.getUrl(), "Saved", pageResult());
        shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(answered[0]);
        assertTrue(answered[1]);

        answered[0] = false;
        JsResult confirm = pageResult();
        chrome.onJsConfirm(webView, webView.getUrl(), "Leave the page?", confirm);
        shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled(confirm));
        assertFalse(answered[0]);
    }

    /** One dialog at a time: a second one cancels the first, whose page gets its answer first. */
    @Test
    public void aSecondDialogCancelsTheFirst() {
        JsResult confirm = pageResult();
        chrome.onJsConfirm(webView, webView.getUrl(), "Delete the draft?", confirm);
        AlertDialog first = shown();
        JsResult alert = pageResult();
        chrome.onJsAlert(webView, webView.getUrl(), "Saved", alert);
        ShadowLooper.idleMainLooper();

        assertFalse(first.isShowing());
        assertTrue(cancelled(confirm));
        AlertDialog now = shown();
        assertNotSame(first, now);
        assertEquals("Saved", message(now));
        assertFalse(answered[0]);
        assertFalse(cancelled(alert));
    }

    @Test
    public void aPromptAnswersTheTextTyped() {
        final String[] text = {"unset"};
        JsPromptResult result = new JsPromptResult(r -> text[0] = ((JsPromptResult) r).getStringResult());
        chrome.onJsPrompt(webView, webView.getUrl(), "Your name?", "Ada", result);
        AlertDialog dialog = shown();
        EditText input = firstEditText(dialog.getWindow().getDecorView());
        assertEquals("Ada", input.getText().toString());
        input.setText("Ada Park");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ada Park", text[0]);

        JsPromptResult second = new JsPromptResult(r -> text[0] = "answered");
        chrome.onJsPrompt(webView, webView.getUrl(), "Your name?", "Ada", second);
        tap(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled(second));
        assertEquals("Ada Park", text[0]);
    }

    /** A page's bridge call can come through prompt: it runs, the prompt is answered at once, no dialog shows. */
    @Test
    public void aBridgeCallSentThroughPromptRunsWithoutADialog() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        callbackId++;
        chrome.onJsPrompt(webView, webView.getUrl(), "xuntong:setWebViewTitle:" + callbackId + ":" + Uri.encode("{\"title\":\"Orders\"}"), "", (JsPromptResult) pageResultPrompt());
        assertTrue(answered[0]);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(answer().getBoolean("success"));
        assertEquals("Orders", ((TitleBar) activity.findViewById(R.id.titlebar)).getTopTitle());
    }

    /** The other way a page sends a bridge call: the web view's "AndroidInterface" object, run on the screen's thread. */
    @Test
    public void aBridgeCallThroughTheAndroidInterfaceRuns() throws Exception {
        Object pageObject = shadowOf(webView).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method call = pageObject.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        callbackId++;
        assertEquals("", call.invoke(pageObject, "xuntong:setWebViewTitle:" + callbackId + ":" + Uri.encode("{\"title\":\"Invoices\"}")));
        assertTrue(answer().getBoolean("success"));
        assertEquals("Invoices", ((TitleBar) activity.findViewById(R.id.titlebar)).getTopTitle());
    }

    private JsResult pageResultPrompt() {
        return new JsPromptResult(result -> {
            answered[0] = true;
            answered[1] = result.getResult();
        });
    }

    /** A video on the page gone full screen fills the screen, held awake; Back, or the video's own exit, brings the page back. */
    @Test
    public void aVideoGoneFullScreenFillsTheScreenUntilBack() {
        View video = new View(activity);
        final boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);

        ViewGroup container = activity.findViewById(R.id.web_vs_full_fl);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(container, video.getParent());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // full screen again, left by the video's own exit (the page ends the custom view)
        int orientation = activity.getRequestedOrientation();
        hidden[0] = false;
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(container, video.getParent());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(orientation, activity.getRequestedOrientation());
    }

    @Test
    public void aPageAskingForTheLocationIsLetThrough() {
        final Object[] given = new Object[3];
        chrome.onGeolocationPermissionsShowPrompt("https://pages.example.test", (origin, allow, retain) -> {
            given[0] = origin;
            given[1] = allow;
            given[2] = retain;
        });
        assertEquals("https://pages.example.test", given[0]);
        assertEquals(true, given[1]);
        assertEquals(false, given[2]);
    }

    /**
     * A page asking for the camera and the microphone gets what the app holds: with neither the
     * request is refused; with the camera allowed, the camera alone is given.
     */
    @Test
    public void aPageAskingForTheCameraAndMicrophoneGetsWhatTheAppHolds() {
        final Object[] given = new Object[1];
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://pages.example.test");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                given[0] = Arrays.asList(resources);
            }

            @Override
            public void deny() {
                given[0] = "refused";
            }
        };
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        chrome.onPermissionRequest(request);
        assertEquals("refused", given[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onPermissionRequest(request);
        assertEquals(Arrays.asList(PermissionRequest.RESOURCE_VIDEO_CAPTURE), given[0]);
    }

    /** A page whose certificate fails: the user is asked; going on loads it, cancel stops it. */
    @Test
    public void aPageWhoseCertificateFailsLoadsOnlyIfTheUserGoesOn() {
        final String[] chosen = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                chosen[0] = "proceed";
            }

            @Override
            public void cancel() {
                chosen[0] = "cancel";
            }
        };
        android.net.http.SslError error = new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED,
                new android.net.http.SslCertificate("pages.example.test", "Unknown CA", "", ""));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onReceivedSslError(webView, handler, error);
        tapPlain(shownPlain(), android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", chosen[0]);

        client.onReceivedSslError(webView, handler, error);
        android.app.AlertDialog ask = shownPlain();
        assertTrue(message(ask).contains(String.valueOf(webView.getUrl())));
        tapPlain(ask, android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", chosen[0]);
    }

    private static android.app.AlertDialog shownPlain() {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tapPlain(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
