package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.util.Base64;
import android.webkit.WebView;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.test.WeChatOnPhone;
import com.melvenix.client.wxapi.WXEntryActivity;
import com.melvenix.test.server.Calls;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The web screen's own JS-bridge actions (new pages, the title bar, the web view, the screen), each
 * sent as the page sends it ("xuntong:action:callbackId:params") to the bridge of a WebActivity;
 * the test reads the answer the page got and what the screen shows; and what the screen makes of
 * its address and of a download.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenActionsTest extends WebPageBridge {

    private TitleBar titleBar;

    @Before
    public void setUp() {
        titleBar = activity.findViewById(R.id.titlebar);
    }

    @Test
    public void openNewWebViewOpensTheUrlInANewWebScreen() throws Exception {
        call("openNewWebView", "{\"url\":\"https://pages.example.test/orders\",\"title\":\"Orders\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebParams params = (WebParams) opened.getSerializableExtra("WebParams");
        assertEquals("https://pages.example.test/orders", params.getUrlParams());
        assertEquals("Orders", params.getTitle());
    }

    /** loadUrl opens the page as openNewWebView does, but fails a call without url with code 1. */
    @Test
    public void loadUrlOpensTheUrlOrFailsWithCodeOne() throws Exception {
        assertTrue(call("loadUrl", "{\"url\":\"https://pages.example.test/orders\",\"title\":\"Orders\"}").getBoolean("success"));
        WebParams params = (WebParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("WebParams");
        assertEquals("https://pages.example.test/orders", params.getUrlParams());
        JSONObject noUrl = call("loadUrl", "{\"title\":\"Orders\"}");
        assertFalse(noUrl.getBoolean("success"));
        assertEquals(1, noUrl.getInt("errorCode"));
    }

    @Test
    public void localFunctionRunsTheNamedAppAction() throws Exception {
        assertTrue(call("localFunction", "{\"name\":\"enterpriseAuth\"}").getBoolean("success"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyAuthenticationActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void setWebViewTitleShowsTheTitleInTheTitleBar() throws Exception {
        assertTrue(call("setWebViewTitle", "{\"title\":\"Expense claims\"}").getBoolean("success"));
        assertEquals("Expense claims", titleBar.getTopTitle());
    }

    /** rotateUI turns the page; a call without orientation fails. */
    @Test
    public void rotateUITurnsThePageOrFailsWithoutOrientation() throws Exception {
        assertTrue(call("rotateUI", "{\"orientation\":\"landscape\"}").getBoolean("success"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(call("rotateUI", "{}").getBoolean("success"));
    }

    @Test
    public void closeWebViewAnswersAndClosesThePage() throws Exception {
        assertTrue(call("closeWebView", null).getBoolean("success"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadWebViewReloadsThePage() throws Exception {
        assertTrue(call("reloadWebView", null).getBoolean("success"));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void hideWebViewTitleHidesAndShowsTheTitleBar() throws Exception {
        assertTrue(call("hideWebViewTitle", "{\"hide\":true}").getBoolean("success"));
        assertEquals(View.GONE, titleBar.getVisibility());
        call("hideWebViewTitle", "{\"hide\":false}");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void hideOptionMenuHidesTheMenuButton() throws Exception {
        assertTrue(call("hideOptionMenu", null).getBoolean("success"));
        assertEquals(View.GONE, titleBar.getPopUpBtn().getVisibility());
    }

    @Test
    public void defTitleBarSetsTheRightButtonAndAnswersItsTap() throws Exception {
        call("defTitleBar", "{\"right\":{\"text\":\"Save\"}}");
        assertEquals("Save", titleBar.getTopRightBtn().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getTopRightBtn().getVisibility());
        titleBar.getTopRightBtn().performClick();
        JSONObject answer = answer();
        assertEquals(answer.toString(), "right", answer.getJSONObject("data").getString("click"));
    }

    @Test
    public void closePopClosesTheTitleMenu() throws Exception {
        titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
        titleBar.getPopUpWindow().showBelow(titleBar.getPopUpBtn());
        assertTrue(titleBar.getPopUpWindow().isShowing());
        assertTrue(call("closePop", null).getBoolean("success"));
        assertFalse(titleBar.getPopUpWindow().isShowing());
        assertEquals(View.GONE, titleBar.getPopUpBtn().getVisibility());
    }

    /** The title bar's close leaves the page, unless the page took the close over (defback, type close): then the page is told. */
    @Test
    public void theCloseButtonLeavesUnlessThePageTookItOver() throws Exception {
        Calls.assertShowsWord(titleBar.getTopLeftBtn(), R.string.nav_back);
        Calls.assertShowsWord(titleBar.getBtn_close(), R.string.close);
        assertNull(call("defback", "{\"isOpen\":true,\"type\":\"close\"}"));
        titleBar.getBtn_close().performClick();
        assertFalse(activity.isFinishing());
        assertNotNull(answer());
        call("defback", "{\"isOpen\":false,\"type\":\"close\"}");
        titleBar.getBtn_close().performClick();
        assertTrue(activity.isFinishing());
    }

    /** The title menu (its list set off from the top and the right): refresh reloads the page, share offers its address, open in browser hands it on without the ticket. */
    @Test
    public void theTitleMenuRefreshesSharesAndOpensThePageInTheBrowser() {
        shadowOf(webView).pushEntryToHistory("https://pages.example.test/app/orders?ticket=t-1");
        titleBar.getPopUpBtn().performClick();
        assertTrue(titleBar.getPopUpWindow().isShowing());
        // shown, the menu's list keeps its distance from the top and the right
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LinearLayout.LayoutParams list = (LinearLayout.LayoutParams) titleBar.getPopUpWindow().getListView().getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), list.topMargin);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), list.rightMargin);
        pickMenuItem(R.string.webview_refresh);
        assertFalse(titleBar.getPopUpWindow().isShowing());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        pickMenuItem(R.string.webview_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://pages.example.test/app/orders?ticket=t-1"));

        pickMenuItem(R.string.webview_open_browser);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example.test/app/orders", browser.getDataString());

        // a ticket before other parameters: only the ticket is left out
        shadowOf(webView).pushEntryToHistory("https://pages.example.test/app/orders?ticket=t-1&tab=2");
        pickMenuItem(R.string.webview_open_browser);
        assertEquals("https://pages.example.test/app/orders?tab=2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Taps the title menu's row that shows the text, the menu opened (if it isn't) and drawn. */
    private void pickMenuItem(int text) {
        if (!titleBar.getPopUpWindow().isShowing()) {
            titleBar.getPopUpBtn().performClick();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView items = titleBar.getPopUpWindow().getListView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView shown = items.getChildAt(i).findViewById(R.id.popup_username);
            if (activity.getString(text).equals(shown.getText().toString())) {
                items.performItemClick(items.getChildAt(i), items.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        fail("no menu item " + activity.getString(text) + " among " + items.getChildCount() + " rows shown");
    }

    @Test
    public void disableUseWideViewPortStopsTheWideViewPort() throws Exception {
        webView.getSettings().setUseWideViewPort(true);
        assertTrue(call("disableUseWideViewPort", null).getBoolean("success"));
        assertFalse(webView.getSettings().getUseWideViewPort());
    }

    @Test
    public void keepScreenOnKeepsTheScreenOnUntilThePageLetsGo() throws Exception {
        assertTrue(call("keepScreenOn", "{\"turnOn\":true}").getBoolean("success"));
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        call("keepScreenOn", "{\"turnOn\":false}");
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        assertFalse(call("keepScreenOn", "{}").getBoolean("success"));
    }

    /** checkJsApi: true for an action of the bridge (getNetworkType) and of a meeting module the manifest names, false for an unknown one. */
    @Test
    public void checkJsApiAnswersForTheActionsTheBridgeRuns() throws Exception {
        JSONObject data = call("checkJsApi", "{\"jsApiList\":[\"getNetworkType\",\"voiceMeetingRecordFile\",\"noSuchApi\"]}").getJSONObject("data");
        assertTrue(data.getBoolean("getNetworkType"));
        assertTrue(data.getBoolean("voiceMeetingRecordFile"));
        assertFalse(data.getBoolean("noSuchApi"));
    }

    @Test
    public void getNetworkTypeAnswersWifi() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("getNetworkType", null).getJSONObject("data").getString("network_type"));
    }

    @Test
    public void getWaterMarkTextAnswersTheTeamsWatermarks() throws Exception {
        TeamSettings.setFirstWatermark("Ada Lane");
        JSONObject data = call("getWaterMarkText", null).getJSONObject("data");
        assertEquals("Ada Lane", data.getString("firstWatermark"));
        assertEquals("", data.getString("secondWatermark"));
        assertFalse(data.getBoolean("lightAppWaterMarkEnable"));
    }

    @Test
    public void setCallBackDataGoesBackToTheOpenerWhenThePageCloses() throws Exception {
        assertTrue(call("setCallBackData", "{\"data\":\"order 42\"}").getBoolean("success"));
        activity.finish();
        assertEquals("order 42", shadowOf(activity).getResultIntent().getStringExtra("extra_light_app_call_back"));
    }

    @Test
    public void assistShowsTheServiceButtonThatOpensTheUri() throws Exception {
        assertTrue(call("assist", "{\"uri\":\"https://pages.example.test/help\"}").getJSONObject("data").getBoolean("intercepted"));
        View button = titleBar.findViewById(com.galvonex.common.res.ResourceIds.id.iv_image);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://pages.example.test/help", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
    }

    @Test
    public void gotoMyFileOpensTheUsersFiles() throws Exception {
        assertTrue(call("gotoMyFile", null).getBoolean("success"));
        assertEquals(MyFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gotoLightAppOpensTheAppInANewWebScreen() throws Exception {
        assertTrue(call("gotoLightApp", "{\"appId\":\"10826\",\"appName\":\"Expenses\",\"urlParam\":\"from=page\"}").getBoolean("success"));
        WebParams params = (WebParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("WebParams");
        assertEquals("10826", params.getAppId());
        assertFalse(call("gotoLightApp", "{}").getBoolean("success"));
        // startLightApp opens the app as gotoLightApp does
        assertTrue(call("startLightApp", "{\"appId\":\"10827\",\"appName\":\"Leave\"}").getBoolean("success"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10827", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());
    }

    @Test
    public void openPubaccOpensTheAccountsChatWithItsMenu() throws Exception {
        PersonDetail account = new PersonDetail();
        account.id = "XT-pub7";
        account.name = "Help Desk";
        account.manager = 1;
        account.subscribe = 0;
        PersonCacheItem.insertOrUpdate(account);
        call("openPubacc", "{\"pubid\":\"XT-pub7\"}");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-pub7", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("showMenu", false));
    }

    /** Without WeChat on the phone neither mini program action goes out, and the page is told why. */
    @Test
    public void miniProgramsFailWithoutWeChat() throws Exception {
        String noWeChat = activity.getString(R.string.toast_56);
        JSONObject launch = call("launchMiniprogram", "{\"userName\":\"gh_7a1\",\"path\":\"pages/index\"}");
        assertFalse(launch.getBoolean("success"));
        assertEquals(noWeChat, launch.getString("error"));
        JSONObject share = call("shareMiniprogram", "{\"userName\":\"gh_7a1\",\"title\":\"Orders\"}");
        assertFalse(share.getBoolean("success"));
        assertEquals(noWeChat, share.getString("error"));
    }

    /** With WeChat on the phone the page's mini program opens there; WeChat's answer, given to the app's entry, reaches the page. */
    @Test
    public void aMiniProgramsAnswerFromWeChatReachesThePage() throws Exception {
        WeChatOnPhone.install();
        assertNull(call("launchMiniprogram", "{\"userName\":\"gh_7a1\",\"path\":\"pages/pay\"}"));
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        paid.extMsg = "{\"paid\":1}";
        Robolectric.buildActivity(WXEntryActivity.class, WeChatOnPhone.answer(paid)).setup();

        JSONObject answer = answer();
        assertTrue(answer.getBoolean("success"));
        assertEquals("{\"paid\":1}", answer.getJSONObject("data").getString("extraData"));
    }

    /**
     * With WeChat on the phone, the page's mini program card goes to a WeChat chat: its program, page, kind, title and
     * web address, the page's picture (base64 data) as its thumbnail; the page is told the share's transaction.
     */
    @Test
    public void aMiniProgramCardGoesToWeChatWithThePagesPicture() throws Exception {
        WeChatOnPhone.install();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject share = call("shareMiniprogram", new JSONObject().put("userName", "gh_7a1").put("path", "pages/order?id=7")
                .put("miniprogramType", 2).put("title", "Order 7").put("webpageUrl", "https://pages.example.test/order/7")
                .put("imageData", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).toString());
        assertTrue(share.toString(), share.getBoolean("success"));

        SendMessageToWX.Req sent = sentToWeChat();
        assertEquals(share.getJSONObject("data").getString("transaction"), sent.transaction);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        WXMiniProgramObject card = (WXMiniProgramObject) sent.message.mediaObject;
        // (the SDK writes the program's id and page as WeChat reads them: "@app", ".html")
        assertEquals("gh_7a1@app pages/order.html?id=7 2 https://pages.example.test/order/7",
                card.userName + " " + card.path + " " + card.miniprogramType + " " + card.webpageUrl);
        assertEquals("Order 7", sent.message.title);
        Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
        assertEquals("60x40", thumb.getWidth() + "x" + thumb.getHeight());
    }

    /** A picture of the page's own files (imageLocalId) over WeChat's 128 KB thumbnail limit goes as a smaller one. */
    @Test
    public void aMiniProgramCardsLargeLocalPictureIsMadeSmallerForWeChat() throws Exception {
        WeChatOnPhone.install();
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                noise.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File picture = new File(activity.getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(picture.length() > 128 * 1024);
        JSONObject share = call("shareMiniprogram", new JSONObject().put("userName", "gh_7a1").put("path", "pages/index")
                .put("title", "Orders").put("webpageUrl", "https://pages.example.test/orders")
                .put("imageLocalId", picture.getAbsolutePath()).toString());
        assertTrue(share.toString(), share.getBoolean("success"));

        SendMessageToWX.Req sent = sentToWeChat();
        assertEquals(share.getJSONObject("data").getString("transaction"), sent.transaction);
        assertTrue(sent.message.thumbData.length + " bytes", sent.message.thumbData.length <= 128 * 1024);
        assertNotNull(BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length));
    }

    /** The share WeChat gets from the page (its thumbnail is made off the main thread first). */
    private SendMessageToWX.Req sentToWeChat() throws InterruptedException {
        SendMessageToWX.Req sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            sent = WeChatOnPhone.sentFrom(activity);
        }
        assertNotNull(sent);
        return sent;
    }

    @Test
    public void webViewScreenshotAdvancedPicturesTheWholePage() throws Exception {
        // (the shadowed web view takes no layout pass; its frame is set as a layout would)
        webView.setRight(320);
        webView.setBottom(480);
        JSONObject answer = call("webViewScreenshotAdvanced", null);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals(320, answer.getJSONObject("data").getInt("width"));
        assertTrue(answer.getJSONObject("data").getInt("height") >= 480);
        assertFalse(answer.getJSONObject("data").getString("base64").isEmpty());
    }
    /** A page whose address asks for it lies under a transparent title bar with white texts (window full screen); a plain one below the bar. */
    @Test
    public void anAddressAskingATransparentBarLaysThePageUnderIt() {
        assertEquals(R.id.titlebar, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.act_web_content).getLayoutParams()).getRule(RelativeLayout.BELOW));
        WebActivity page = openAddress("https://pages.example.test/promo?isNavTransparent=true");
        assertEquals(0, ((RelativeLayout.LayoutParams) page.findViewById(R.id.act_web_content).getLayoutParams()).getRule(RelativeLayout.BELOW));
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());
        assertEquals(Color.WHITE, ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitleView().getCurrentTextColor());
    }

    /** An address that turns out to be a file opens the file's preview (name, size) and leaves the blank page. */
    @Test
    public void aDownloadedAddressOpensTheFilesPreview() {
        WebActivity page = openAddress("https://files.example.test/report.pdf");
        WebView view = (WebView) ((SampleWebView) page.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
        shadowOf(view).getDownloadListener().onDownloadStart("https://files.example.test/report.pdf", "Mozilla/5.0",
                "attachment; filename=report.pdf", "application/pdf", 2048);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        KdFileInfo file = (KdFileInfo) preview.getSerializableExtra("previewfile");
        assertEquals("report.pdf", file.getFileName());
        assertEquals(2048, file.getFileLength());
        assertTrue(page.isFinishing());
    }

    /** The keyboard opening over the page (the window's visible height shrinking) and closing again are told to the page. */
    @Test
    public void theKeyboardOpeningAndClosingAreToldToThePage() throws Exception {
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight - 200);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("XuntongJSBridge.handleEventFromXT(\"keyboardChange\","));
        JSONObject data = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
        assertEquals(1, data.getInt("visible"));
        assertEquals(200, data.getInt("height"));

        // the keyboard put away: the page is told it is gone
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        script = shadowOf(webView).getLastEvaluatedJavascript();
        assertEquals(0, new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getInt("visible"));
    }

    /** Two quick taps on the title are told to the page (titleDoubleClick); a single tap is not. */
    @Test
    public void aDoubleTapOnTheTitleIsToldToThePage() {
        View title = titleBar.getTopTitleView();
        title.performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        title.performClick();
        title.performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("XuntongJSBridge.handleEventFromXT(\"titleDoubleClick\""));
    }

    /** A page opened without an app's title shows the titles its pages load; an app's own title stays. */
    @Test
    public void thePagesTitleShowsUnlessTheAppNamedOne() {
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Loaded page");
        assertEquals("App", titleBar.getTopTitle());
        WebActivity page = openAddress("https://pages.example.test/orders");
        WebView web = (WebView) ((SampleWebView) page.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Orders");
        assertEquals("Orders", ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitle());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Order 7");
        assertEquals("Order 7", ((TitleBar) page.findViewById(R.id.titlebar)).getTopTitle());
    }

    /** A page's close takeover ends when the next page starts loading: the close then leaves. */
    @Test
    public void aNewPageStartingDropsTheCloseTakeover() throws Exception {
        call("defback", "{\"isOpen\":true,\"type\":\"close\"}");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://pages.example.test/app/next", null);
        titleBar.getBtn_close().performClick();
        assertTrue(activity.isFinishing());
    }

    private static WebActivity openAddress(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams(url).setTitle("Page").build());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }
}
