package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.app.Dialog;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.test.server.Calls;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;

import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.android.controller.ActivityController;

import com.galvonex.utils.dialog.MyDialogNormal;
import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * App details: opened by the app's id only, the screen shows the app the server has; its
 * share button forwards a link to the app's details. A member's add puts the app on their apps; a manager's add of an
 * app still to be bought opens its purchase page; a member's add of an app not opened for them asks
 * the app's manager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppDetailTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theAppOfTheIdIsShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openAppDetailById(host, "10826", null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(AppDetailActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.lv_images);
        TextView title = null;
        for (int i = 0; i < 300 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            title = screen.findViewById(R.id.portal_app_title_txt);
        }
        assertEquals("My Services", title.getText().toString());
    }

    /** The detail asks the server the app's status: Check-in needs approval, so its approver (the admin) shows; no error. */
    @Test
    public void theAppsStatusShowsWhoApprovesIt() throws Exception {
        AppDetailActivity screen = openDetails("10104");
        android.widget.LinearLayout approvers = screen.findViewById(R.id.lv_images).findViewById(R.id.ll_company_authData);
        Calls.await(() -> approvers.getChildCount() == 1);
        assertEquals("Ada Stone", ((TextView) approvers.getChildAt(0).findViewById(R.id.tv_company_authentication_fail_content)).getText().toString());
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareForwardsTheAppsLink() throws Exception {
        AppDetailActivity screen = openDetails("10826");
        screen.getTitleBar().getTopRightBtn().performClick();

        Intent forward = Calls.started(screen);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        SendMessageItem share = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
        assertEquals("cloudhub://appdetail?appid=10826&appname=My Services", new JSONObject(share.param).getString("webpageUrl"));
    }

    /**
     * An app with a logo is shared once its logo came in, the logo as the link's picture; a logo
     * that doesn't come (the stand-in answers a missing file with its error JSON, which real
     * decoding refuses) shares the link with the default picture (AccountUtils$3.onLoadFailed).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOfAnAppWithALogoCarriesTheLogo() throws Exception {
        JsonObject app = server.store.find("apps", "appId", "10826");
        app.addProperty("appLogo", server.solidPicture("logo-10826", 40, 20, Color.BLUE));

        Bitmap shared = sharedPicture(openDetails("10826"));
        assertEquals(40, shared.getWidth());
        assertEquals(20, shared.getHeight());

        app.addProperty("appLogo", server.url() + "/docrest/file/downloadfile/no-such-logo");
        Bitmap fallback = sharedPicture(openDetails("10826"));
        Bitmap people = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.common_img_people);
        assertEquals(people.getWidth(), fallback.getWidth());
        assertEquals(people.getHeight(), fallback.getHeight());
    }

    /** Taps share and gives the picture of the link it forwards. */
    private static Bitmap sharedPicture(AppDetailActivity screen) throws Exception {
        screen.getTitleBar().getTopRightBtn().performClick();
        Intent forward = Calls.started(screen);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        SendMessageItem share = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
        byte[] thumb = Base64.decode(new JSONObject(share.param).getString("thumbData"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
    }

    @Test
    public void aMembersAddPutsTheAppOnTheirApps() throws Exception {
        JsonObject bench = new JsonObject();
        bench.addProperty("personId", "p1");
        bench.add("appIds", new JsonArray());
        bench.add("hidden", new JsonArray());
        server.store.add("workbenches", bench);
        TextView add = addButtonOf(openDetails("10104"));
        add.performClick();
        Calls.await(() -> bench.getAsJsonArray("appIds").contains(new JsonPrimitive("10104")));
        Calls.await(() -> "打开".equals(add.getText().toString()));
    }

    @Test
    public void aManagersAddOfAnAppToBuyOpensItsPurchasePage() throws Exception {
        TeamSettings.setAppManager(true);
        AppDetailActivity screen = openDetails("10104");
        addButtonOf(screen).performClick();
        Intent buy = Calls.started(screen);
        assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("/apps/order/10104", ((WebParams) buy.getSerializableExtra("WebParams")).getUrlParams());
    }

    /**
     * A member's add of an app not opened for them asks to tell the app's manager; confirmed, the
     * request to open it is forwarded as a message; an app the manager was told of only says so.
     */
    @Test
    public void aMembersAddOfAnAppNotOpenedForThemAsksTheManager() throws Exception {
        JsonObject app = fleetNotOpenedForMembers();
        AppDetailActivity screen = openDetails("10950");
        Intent forward = managerAskedToOpen(screen);
        SendMessageItem request = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
        assertEquals(screen.getString(R.string.apply_dredge_app_content_user), new JSONObject(request.param).getString("title"));

        app.addProperty("hasNotice", true);
        AppDetailActivity again = openDetails("10950");
        assertEquals(again.getString(R.string.already_notify_app_manager), addTapped(again).getContentText().getText().toString());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * The request to open the app, sent to a chat from the forward screen, has the details ask the app again and
     * take the manager as told: the add button only says so then, and asks no more.
     */
    @Test
    public void theRequestSentToAChatMarksTheManagerTold() throws Exception {
        fleetNotOpenedForMembers();
        AppDetailActivity screen = openDetails("10950");
        Intent forward = managerAskedToOpen(screen);
        AtomicInteger asked = new AtomicInteger();
        StubServer.Handler[] appInfo = new StubServer.Handler[1];
        appInfo[0] = server.route("/openaccess/lightapp/getAppInfo", call -> {
            asked.incrementAndGet();
            return appInfo[0].handle(call);
        });
        ShareChoiceTest.keepEngineering(server);
        ActivityController<ForwardingSelectActivity> forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, forward).setup();
        try {
            ShareChoiceTest.recentChatTapped(forwarding.get());
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();
            Calls.await(() -> asked.get() == 1);
            Calls.drain();
            assertEquals("g1", server.store.find("messages", "msgType", "7").get("groupId").getAsString());

            assertEquals(screen.getString(R.string.already_notify_app_manager), addTapped(screen).getContentText().getText().toString());
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        } finally {
            forwarding.destroy();
        }
    }

    /** Keeps the app Fleet (10950), which members can't open: only its manager can. */
    private JsonObject fleetNotOpenedForMembers() {
        JsonObject app = new JsonObject();
        app.addProperty("appId", "10950");
        app.addProperty("appName", "Fleet");
        app.addProperty("openStatus", 1);
        app.addProperty("canOpen", 0);
        server.store.add("apps", app);
        return app;
    }

    /** The add button tapped and its "tell the manager" confirmed: the forward screen that opens with the request. */
    private static Intent managerAskedToOpen(AppDetailActivity screen) throws Exception {
        MyDialogNormal ask = addTapped(screen);
        assertEquals(screen.getString(R.string.app_store_notify_app_manager), ask.getContentText().getText().toString());
        ask.findViewById(R.id.mydialog_normal_btn_right).performClick();
        Intent forward = Calls.started(screen);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        return forward;
    }

    /** The add button tapped: the dialog it shows. */
    private static MyDialogNormal addTapped(AppDetailActivity screen) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        addButtonOf(screen).performClick();
        return Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                && ShadowDialog.getLatestDialog() != before ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
    }

    /** The details' customer service opens a chat with the app's service account, followed on the way, with the app's event. */
    @Test
    public void customerServiceOpensTheChatOfTheAppsServiceAccount() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "XT-svc");
        account.addProperty("name", "Help Desk");
        server.store.add("publicAccounts", account);
        JsonObject app = server.store.find("apps", "appId", "10826");
        app.addProperty("servicePubId", "XT-svc");
        app.addProperty("serviceEvent", "feedback");
        AppDetailActivity screen = openDetails("10826");
        screen.findViewById(R.id.tv_customer_service).performClick();

        Intent chat = Calls.started(screen);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-svc", chat.getStringExtra("userId"));
        assertEquals("feedback", chat.getStringExtra("intent_eventdata_from_customer_service"));
        Calls.await(() -> !server.store.where("subscriptions", s -> "XT-svc".equals(s.get("pid").getAsString())
                && s.get("subscribed").getAsBoolean()).isEmpty());
    }

    private static AppDetailActivity openDetails(String appId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openAppDetailById(host, appId, null);
        AppDetailActivity screen = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = screen.findViewById(R.id.lv_images).findViewById(R.id.portal_app_title_txt);
        Calls.await(() -> title.getText().length() > 0);
        return screen;
    }

    private static TextView addButtonOf(AppDetailActivity screen) {
        return screen.findViewById(R.id.lv_images).findViewById(R.id.add_app_btn);
    }
}
