package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.web.ui.WebActivity;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.ServerRule;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.test.server.Calls;
import java.util.ArrayList;
import static org.junit.Assert.assertTrue;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The older light-app page: LightAppJump opens the news web view on a page's url; the
 * page's bridge call localFunction "signin" opens the field check-in; its selectFile answers the page
 * the file picked in "my files"; chat and personInfo find the open id's person; selectPic and the
 * page's file inputs take a photo or an album picture; gotoApp offers the download of an app not on
 * the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebViewTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** The news pages the test opened, closed after it. */
    private final java.util.List<ActivityController<NewsWebViewActivity>> pages = new ArrayList<>();

    @Test
    public void thePageLoadsAndItsSignInCallOpensTheCheckIn() {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/7", "Notice");
        WebView web = page.findViewById(R.id.app_detaill_wv);
        assertEquals("http://127.0.0.1:1/news/7", shadowOf(web).getLastLoadedUrl());

        call(page, "localFunction:1", "{\"name\":\"signin\"}");

        Intent checkIn = shadowOf(page).getNextStartedActivity();
        assertEquals(MobileCheckInActivity.class.getName(), checkIn.getComponent().getClassName());
    }

    @Test
    public void theFileThePagePicksFromMyFilesIsAnsweredToThePage() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/8", "Forms");
        WebView web = call(page, "selectFile:4", "{}");

        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MyFileActivity.class.getName(), pick.getComponent().getClassName());
        // MyFileActivity hands back the file the user tapped
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        picked.add(new KdFileInfo("f-42", "budget.xlsx", "xlsx", 2048, "2026-12-01"));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MyFileActivity.RESULT_FILES, picked));

        String answer = answer(web, "4");
        assertTrue(answer, answer.contains("\"fileId\":\"f-42\"") && answer.contains("\"fileName\":\"budget.xlsx\"")
                && answer.contains("\"fileSize\":2048"));
    }

    /** The navigation bar under the page: back and forward walk the page's history, refresh reloads it. */
    @Test
    public void backForwardAndRefreshWalkThePagesHistory() {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/7", "Notice");
        WebView web = page.findViewById(R.id.app_detaill_wv);
        ShadowWebView shadow = shadowOf(web);
        View back = page.findViewById(R.id.bottom_back_imageview);
        View forward = page.findViewById(R.id.bottom_ahead_imageview);
        // the user follows a link on the news page to its comments
        shadow.pushEntryToHistory("http://127.0.0.1:1/news/7");
        shadow.pushEntryToHistory("http://127.0.0.1:1/news/7/comments");
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/news/7/comments");
        assertTrue(back.isEnabled());
        assertEquals(View.GONE, forward.getVisibility());

        back.performClick();
        assertEquals("http://127.0.0.1:1/news/7", web.getUrl());
        assertFalse(back.isEnabled());
        assertEquals(View.VISIBLE, forward.getVisibility());

        forward.performClick();
        assertEquals("http://127.0.0.1:1/news/7/comments", web.getUrl());
        assertEquals(View.GONE, forward.getVisibility());

        page.findViewById(R.id.bottom_refresh_imageview).performClick();
        assertEquals(1, shadow.getReloadInvocations());
    }

    /** The title bar's "more": the page opens in the browser, or is shared to the colleagues' status. */
    @Test
    public void moreOpensThePageInTheBrowserOrSharesItToStatus() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/7", "Notice");
        page.findViewById(R.id.btn_right).performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        choice(menu, "在浏览器中打开").performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:1/news/7", browser.getDataString());

        page.findViewById(R.id.btn_right).performClick();
        choice(menu, "分享到动态").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent share = Calls.started(page);
        assertEquals(WebActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(String.valueOf(share.getExtras()), String.valueOf(share.getExtras()).contains("webpageUrl=" + Uri.encode("http://127.0.0.1:1/news/7")));

        // a ticket before other parameters: only the ticket is left out
        NewsWebViewActivity ticketed = opened("http://127.0.0.1:1/news/7?ticket=t-1&id=7", "Notice");
        ticketed.findViewById(R.id.btn_right).performClick();
        choice((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "在浏览器中打开").performClick();
        assertEquals("http://127.0.0.1:1/news/7?id=7", shadowOf(ticketed).getNextStartedActivity().getDataString());
    }

    /**
     * The page's display calls, run by the light-app screen itself: hideOptionMenu hides the title
     * bar's more button and showOptionMenu brings it back; disableUseWideViewPort lays the page out
     * at the screen's width again. Each is answered as done.
     */
    @Test
    public void thePagesCallsHideAndShowTheMoreButtonAndTurnTheWideViewPortOff() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        View more = page.getTitleBar().getTopRightBtn();
        assertEquals(View.VISIBLE, more.getVisibility());

        WebView web = call(page, "hideOptionMenu:11", "{}");
        assertTrue(answer(web, "11").contains("\"success\":true"));
        assertEquals(View.INVISIBLE, more.getVisibility());
        call(page, "showOptionMenu:12", "{}");
        assertTrue(answer(web, "12").contains("\"success\":true"));
        assertEquals(View.VISIBLE, more.getVisibility());

        assertTrue(web.getSettings().getUseWideViewPort());
        call(page, "disableUseWideViewPort:13", "{}");
        assertTrue(answer(web, "13").contains("\"success\":true"));
        assertFalse(web.getSettings().getUseWideViewPort());
    }

    /** The page's chat call names a colleague by open id: the open server's person gets a chat. */
    @Test
    public void thePagesChatCallOpensAChatWithThePersonOfTheOpenId() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        call(page, "chat:5", "{\"openId\":\"p2\"}");

        assertIsBensChat(Calls.started(page));
    }

    /**
     * The page's gotoChat names a colleague by the id the phone keeps him under: his chat opens; a
     * person the phone does not know is answered to the page as not there.
     */
    @Test
    public void thePagesGotoChatOpensTheChatOfAColleagueThePhoneKnows() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "gotoChat:6", "{\"userId\":\"p9\"}");
        assertTrue(answer(web, "6").contains("用户不存在"));

        GroupManagersTest.cachePeople(server);
        call(page, "gotoChat:7", "{\"userId\":\"p2\"}");
        assertIsBensChat(Calls.started(page));
    }

    /**
     * The page's joinCompany: a join that went through switches to the company joined and closes the
     * page; one refused with 2050 goes to the home instead of the page. gotoSwitchCompany switches to the company asked.
     */
    @Test
    public void thePagesJoinCompanySwitchesToTheCompanyJoined() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/12", "Join");
        call(page, "joinCompany:14", "{\"success\":true,\"data\":{\"eId\":\"n205\"}}");
        Intent switched = shadowOf(page).getNextStartedActivity();
        assertEquals(com.melvenix.android.ui.activity.SwitchCompanyActivity.class.getName(), switched.getComponent().getClassName());
        assertEquals("n205", switched.getStringExtra("networkid"));
        assertTrue(page.isFinishing());

        NewsWebViewActivity again = opened("http://127.0.0.1:1/news/12", "Join");
        call(again, "joinCompany:15", "{\"success\":false,\"errorCode\":2050}");
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(com.melvenix.android.ui.fragment.HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("invite", home.getStringExtra("from"));
        assertTrue(again.isFinishing());

        NewsWebViewActivity third = opened("http://127.0.0.1:1/news/12", "Join");
        call(third, "gotoSwitchCompany:16", "{\"eid\":\"n206\"}");
        assertEquals("n206", shadowOf(third).getNextStartedActivity().getStringExtra("networkid"));
    }

    /** The page's selectPerson: the colleague found and picked in the person picker goes back to the page. */
    @Test
    public void thePagesSelectPersonAnswersTheColleaguePicked() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "selectPerson:12", "{\"isMulti\":false}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started.intent).setup().get();
        PersonPickerSearchTest.search(picker, "Ben");
        PersonPickerSearchTest.pickTheOneFound(picker);
        picker.findViewById(R.id.confirm_btn).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject person = answerData(web, "12").getJSONArray("persons").getJSONObject(0);
        assertEquals("p2", person.getString("personId"));
        assertEquals("Ben Ito", person.getString("personName"));
    }

    /** The person picker left without a pick: the page's selectPerson is answered as cancelled. */
    @Test
    public void thePagesSelectPersonLeftWithoutAPickIsAnsweredAsCancelled() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "selectPerson:14", "{\"isMulti\":false}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answer(web, "14").contains("用户取消操作"));
    }

    /** The page's selectPersons (several): the colleagues found and picked in the person picker go back to the page by open id. */
    @Test
    public void thePagesSelectPersonsAnswersTheColleaguesPicked() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "selectPersons:18", "{\"isMulti\":true}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started.intent).setup().get();
        // the search by the company's phone prefix finds the three colleagues: Ben's and Cleo's rows are tapped
        picker.findViewById(R.id.search_header).performClick();
        android.widget.EditText search = picker.findViewById(R.id.idSelectInput);
        search.setText("1380000000");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView found = picker.findViewById(R.id.person_select_list_view);
        Calls.await(() -> found.getAdapter().getCount() == 3);
        found.getAdapter().getView(1, null, found).findViewById(R.id.widget41).performClick();
        found.getAdapter().getView(2, null, found).findViewById(R.id.widget41).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        org.json.JSONArray persons = answerData(web, "18").getJSONArray("persons");
        assertEquals(2, persons.length());
        assertEquals("p2", persons.getJSONObject(0).getString("openId"));
        assertEquals("Ben Ito", persons.getJSONObject(0).getString("name"));
        assertEquals("p3", persons.getJSONObject(1).getString("openId"));
        assertEquals("Cleo Park", persons.getJSONObject(1).getString("name"));
    }

    /** The page's phoneCall opens the phone's dialer on the number. */
    @Test
    public void thePagesPhoneCallOpensTheDialerOnTheNumber() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        call(page, "phoneCall:8", "{\"phone\":\"4008001234\"}");

        Intent dial = Calls.started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    /** The page's showFile opens the preview of the file it names (one another service keeps: made a cloud file first). */
    @Test
    public void thePagesShowFileOpensThePreviewOfTheFile() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        call(page, "showFile:9",
                "{\"fileId\":\"f-77\",\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"fileSize\":2048}");

        Intent preview = Calls.started(page);
        assertEquals(com.dornemex.eas.eclite.ui.FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        KdFileInfo file = (KdFileInfo) preview.getSerializableExtra("previewfile");
        assertEquals("f-77", file.getFileId());
        assertEquals("plan.docx", file.getFileName());

        // A file another service keeps (its tpFileId alone): its preview has the server make a cloud file of it.
        call(page, "showFile:10",
                "{\"tpFileId\":\"tp-5\",\"fileName\":\"memo.pdf\",\"fileExt\":\"pdf\",\"fileSize\":512}");
        Robolectric.buildActivity(com.dornemex.eas.eclite.ui.FilePreviewActivity.class, Calls.started(page)).setup();
        assertEquals("memo.pdf", Calls.awaitValue(() -> server.store.find("files", "tpFileId", "tp-5")).get("name").getAsString());
    }

    /** The page's selectOrg (several): the departments ticked in the picker go back to the page by id. */
    @Test
    public void thePagesSelectOrgAnswersTheDepartmentsTicked() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "selectOrg:10", "{\"isMulti\":true}");

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity picker = departmentPicker(started);
        android.widget.ListView list = picker.findViewById(R.id.lv_department_select);
        list.setItemChecked(1, true);
        picker.getTitleBar().getTopRightBtn().performClick();
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject data = answerData(web, "10");
        assertEquals("[\"d3\"]", data.getJSONArray("orgids").toString());
    }

    /** The page's selectDepts (one): the department tapped in the picker goes back to the page by id and name. */
    @Test
    public void thePagesSelectDeptsAnswersTheDepartmentTapped() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "selectDepts:13", "{\"isMulti\":false,\"blacklist\":[\"d2\"]}");

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity picker = departmentPicker(started);
        android.widget.ListView list = picker.findViewById(R.id.lv_department_select);
        list.performItemClick(null, 1, 1);
        Calls.awaitAdvancing(picker::isFinishing);
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject data = answerData(web, "13");
        // the departments go back under "persons", as the page's selectPersons answer does
        assertEquals("[{\"orgId\":\"d3\",\"name\":\"Sales\"}]", data.getJSONArray("persons").toString());
    }

    /** The page's scanQRCode (needResult): the code the scanner read from the camera's picture goes back to the page. */
    @Test
    public void thePagesScanQRCodeAnswersTheCodeScanned() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        WebView web = call(page, "scanQRCode:11", "{\"needResult\":1}");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();

        Bitmap[] code = new Bitmap[1];
        com.galvonex.scan.core.QrCodeScanner.createQrCode(page, 240, 240, "ROOM-4B", null).execute(new com.galvonex.scan.callback.ScanCallback() {
            @Override
            public void onSuccess(int at, Object data) {
                code[0] = (Bitmap) data;
            }
        });
        Calls.await(() -> code[0] != null);
        ActivityController<com.google.zxing.view.CaptureActivity> scanner = Robolectric.buildActivity(com.google.zxing.view.CaptureActivity.class, started.intent);
        shadowOf(scanner.get()).setCallingActivity(page.getComponentName());
        scanner.setup();
        Intent camera = shadowOf(scanner.get()).getNextStartedActivityForResult().intent;
        shadowOf(scanner.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", code[0]));
        Calls.await(() -> scanner.get().isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());

        assertEquals("ROOM-4B", answerData(web, "11").getString("qrcode_str"));
    }

    /** The page's personInfo call opens the card of the open id's person. */
    @Test
    public void thePagesPersonInfoCallOpensThePersonsCard() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/9", "Team");
        call(page, "personInfo:6", "{\"openId\":\"p3\"}");

        Intent card = Calls.started(page);
        assertEquals(XTUserInfoFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("p3", card.getStringExtra("userId"));
    }

    /**
     * The page's fetchAvatar: a picture picked from the album goes to the cropper; the cropped
     * picture comes back to the page as JPEG data.
     */
    @Test
    public void thePagesFetchAvatarAnswersTheAlbumPictureCropped() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/10", "Profile");
        File picture = albumPicture(page, 64, 48);
        WebView web = call(page, "fetchAvatar:17", "{}");
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // the cropper writes its square to the file the page asked for
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals(40, answeredJpegWidth(web, "17"));
    }

    /** The page's selectPic: "take a photo" of the two choices; the photo comes back to the page as JPEG data. */
    @Test
    public void thePagesSelectPicAnswersThePhotoTaken() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/10", "Profile");
        WebView web = call(page, "selectPic:7", "{}");
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拍照", choices.getItems()[0].toString());
        assertEquals("选择照片", choices.getItems()[1].toString());
        choices.clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photoTaken(page, camera, 30, 20);

        assertEquals(30, answeredJpegWidth(web, "7"));
    }

    /**
     * The page's selectPic: "pick a photo" opens the picked album picture in the photo filter; turned right
     * there and saved, the turned picture comes back to the page as JPEG data.
     */
    @Test
    public void thePagesSelectPicAnswersTheAlbumPictureTurnedInThePhotoFilter() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/10", "Profile");
        File picture = albumPicture(page, 32, 24);
        WebView web = call(page, "selectPic:9", "{}");
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult filtering = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhotoFilterActivity.class.getName(), filtering.intent.getComponent().getClassName());
        ActivityController<PhotoFilterActivity> filter = Robolectric.buildActivity(PhotoFilterActivity.class, filtering.intent).setup();
        filter.get().findViewById(R.id.ib_turn_right).performClick();
        filter.get().findViewById(R.id.img_save).performClick();
        assertTrue(filter.get().isFinishing());
        shadowOf(page).receiveResult(filtering.intent, shadowOf(filter.get()).getResultCode(), shadowOf(filter.get()).getResultIntent());
        filter.destroy();

        assertEquals(24, answeredJpegWidth(web, "9"));
    }

    /** A file input of the page takes a picture from the album: the page's input gets a copy of it. */
    @Test
    public void aFileInputOfThePageTakesAPictureFromTheAlbum() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/10", "Profile");
        WebView web = page.findViewById(R.id.app_detaill_wv);
        File picture = albumPicture(page, 32, 24);
        final Uri[][] given = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Calls.await(() -> given[0] != null);
        File copy = new File(given[0][0].getPath());
        assertTrue(copy.exists());
        assertEquals(32, BitmapFactory.decodeFile(copy.getAbsolutePath()).getWidth());
    }

    /** A file input of the page takes a photo with the camera: the page's input gets a copy of the photo taken. */
    @Test
    public void aFileInputOfThePageTakesAPhotoWithTheCamera() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/10", "Profile");
        WebView web = page.findViewById(R.id.app_detaill_wv);
        final Uri[][] given = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photoTaken(page, camera, 36, 20);

        Calls.await(() -> given[0] != null);
        assertEquals(36, BitmapFactory.decodeFile(given[0][0].getPath()).getWidth());
    }

    /** The picture question dismissed: the page's file input gets no file, so it can ask again. */
    @Test
    public void aFileInputWhoseQuestionIsDismissedGetsNoFile() throws Exception {
        WebView web = opened("http://127.0.0.1:1/news/10", "Profile").findViewById(R.id.app_detaill_wv);
        final boolean[] answered = new boolean[1];
        final Uri[][] given = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> {
            answered[0] = true;
            given[0] = uris;
        }, null);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(answered[0]);
        assertEquals(null, given[0]);
    }

    /** The page's gotoApp for an app the phone does not have: it offers the app's download, which opens in the browser. */
    @Test
    public void thePagesGotoAppOffersTheDownloadOfAnAppNotOnThePhone() throws Exception {
        NewsWebViewActivity page = opened("http://127.0.0.1:1/news/11", "Fleet");
        JSONObject params = new JSONObject().put("data", "fleetapp://open.p?appName=Fleet&url=" + Uri.encode("https://pages.example.test/fleet.apk"));
        shadowOf(page.getApplication()).checkActivities(true);
        call(page, "gotoApp:8", params.toString());
        shadowOf(page.getApplication()).checkActivities(false);
        ShadowLooper.idleMainLooper();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装Fleet,是否下载安装?", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example.test/fleet.apk", browser.getDataString());
    }

    private static View choice(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && choice((ViewGroup) child, text) != null) {
                return choice((ViewGroup) child, text);
            }
        }
        return null;
    }

    /** The page's script calls the bridge: `xuntong:<action>:<callback id>:<params>`; gives the page's web view. */
    private static WebView call(NewsWebViewActivity page, String actionAndId, String params) {
        WebView web = page.findViewById(R.id.app_detaill_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xuntong:" + actionAndId + ":" + Uri.encode(params));
        return web;
    }

    /** The bridge's answer to the page's call with that callback id. */
    private static String answer(WebView web, String callbackId) throws Exception {
        return Calls.awaitValue(() -> {
            String last = shadowOf(web).getLastLoadedUrl();
            return last != null && last.contains("handleMessageFromXT(\"" + callbackId + "\"") ? last : null;
        });
    }

    /** The "data" of the bridge's answer to the page's call with that callback id. */
    private static JSONObject answerData(WebView web, String callbackId) throws Exception {
        String answer = answer(web, callbackId);
        return new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("data");
    }

    /** The screen the page started is the chat with Ben (p2), titled with his name. */
    private static void assertIsBensChat(Intent chat) {
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("Ben Ito", chat.getStringExtra("title"));
    }

    /** The width of the JPEG picture the bridge answered the page's call with. */
    private static int answeredJpegWidth(WebView web, String callbackId) throws Exception {
        JSONObject data = answerData(web, callbackId);
        assertEquals("jpg", data.getString("fileExt"));
        byte[] jpeg = android.util.Base64.decode(data.getString("fileData"), android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth();
    }

    /** The department picker the page's call started, its list loaded (Sales second). */
    private static com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity departmentPicker(ShadowActivity.IntentForResult started) throws Exception {
        com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity picker = Robolectric.buildActivity(
                com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity.class, started.intent).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.lv_department_select);
        Calls.awaitAdvancing(() -> list.getAdapter().getCount() > 0);
        assertEquals("Sales", list.getAdapter().getItem(1));
        return picker;
    }

    /** A JPEG picture of that size in the page's cache, as the album hands it back. */
    private static File albumPicture(Activity page, int width, int height) throws Exception {
        File picture = new File(page.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** The camera the page started writes a photo of that size where the page asked and comes back. */
    private static void photoTaken(Activity page, ShadowActivity.IntentForResult camera, int width, int height) throws Exception {
        ParcelFileDescriptor shot = page.getContentResolver().openFileDescriptor((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w");
        try (FileOutputStream out = new FileOutputStream(shot.getFileDescriptor())) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The news web view that LightAppJump opens on the url (closed after the test). */
    private NewsWebViewActivity opened(String url, String title) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoNewsWebViewActivity(host, url, "返回", title);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NewsWebViewActivity> page = Robolectric.buildActivity(NewsWebViewActivity.class, started).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closeThePages() {
        for (ActivityController<NewsWebViewActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }
}
