package com.melvenix.test.lightapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.speech.RecognizerIntent;

import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.endorse.SignActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.endorse.SignView;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import ru.truba.touchgallery.bean.Picture;

/**
 * JS-bridge actions of a web page as the page sends them ("xuntong:action:callbackId:params") to
 * the bridge of a WebActivity; the bridge makes each operation through the app's "JsBridgeUtil"
 * service (OperationFactory), and the test reads the answer the bridge gives back to the page.
 * The screens an action opens are answered the way Android hands their result to the page's
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeActionsTest extends WebPageBridge {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The screen the action opened for a result, answered with RESULT_OK and data. */
    /** The favourites' picker (CollectionContactActivity) the call started hands back that one person; gives its intent. */
    private Intent collectionPicked(PersonDetail person) throws Exception {
        return answerStartedScreen(CollectionContactActivity.class, new Intent().putExtra("intent_selected_from",
                new ArrayList<>(Collections.singletonList(person))));
    }

    private Intent answerStartedScreen(Class<?> screen, Intent data) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return person;
    }

    @Test
    public void selectPersonsInOrgAnswersThePeopleChosenInTheOrgTree() throws Exception {
        assertEquals(null, call("selectPersonsInOrg", "{\"orgId\":\"d2\"}"));
        PersonDetail ben = person("p2", "Ben Ito");
        Intent picker = answerStartedScreen(NavOrgActivity.class, new Intent().putExtra("intent_selected_from",
                new ArrayList<>(Collections.singletonList(ben))));
        assertEquals("d2", picker.getStringExtra("orgId"));
        JSONObject answer = answer();
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("Ben Ito", answer.getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("name"));
    }

    @Test
    public void selectPersonAnswersTheColleagueChosenInTheContacts() throws Exception {
        assertEquals(null, call("selectPerson", "{}"));
        PersonDetail ben = person("p2", "Ben Ito");
        Intent picker = answerStartedScreen(PersonContactsSelectActivity.class, new Intent().putExtra("get_excutor_result_key",
                new ArrayList<>(Collections.singletonList(ben))));
        assertFalse(picker.getBooleanExtra("is_multiple_choice", true));
        assertEquals("p2", answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("id"));
    }

    @Test
    public void selectPersonsInRoleOffersTheRolesKnownMembers() throws Exception {
        GroupManagersTest.cachePeople(server);
        PersonDetail ben = person("p2", "Ben Ito");
        call("selectPersonsInRole", "{\"roleName\":\"Approver\",\"personIds\":[\"p2\",\"ghost\"]}");
        Intent picker = collectionPicked(ben);
        assertEquals("Approver", picker.getStringExtra("intent_org_name"));
        assertEquals(1, ((java.util.List<?>) picker.getSerializableExtra("intent_original_datas")).size());
        assertEquals("Ben Ito", answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("name"));
        assertFalse(call("selectPersonsInRole", "{\"personIds\":[\"ghost\"]}").getBoolean("success"));
    }

    @Test
    public void selectConcernPersonsOffersTheFavourites() throws Exception {
        server.store.find("persons", "id", "p2").addProperty("status", 5);
        GroupManagersTest.cachePeople(server);
        PersonDetail ben = person("p2", "Ben Ito");
        call("selectConcernPersons", "{}");
        Intent picker = collectionPicked(ben);
        @SuppressWarnings("unchecked")
        java.util.List<PersonDetail> offered = (java.util.List<PersonDetail>) picker.getSerializableExtra("intent_original_datas");
        assertEquals("Ben Ito", offered.get(0).name);
        assertEquals("p2", answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("id"));
    }

    @Test
    public void getPersonDepartmentAnswersTheUsersDepartment() throws Exception {
        Me me = Me.get();
        me.department = "Sales";
        me.orgId = "d3";
        Me.putOpenInfo(me);
        JSONObject data = call("getPersonDepartment", null).getJSONObject("data");
        assertEquals("Sales", data.getString("department"));
        assertEquals("d3", data.getString("orgId"));
    }

    @Test
    public void getPersonInfoAnswersTheSignedInUser() throws Exception {
        Me me = Me.get();
        me.name = "Ada Lee";
        me.openId = "o-ada";
        me.department = "Sales";
        Me.put(me);
        Me.putOpenInfo(me);
        JSONObject data = call("getPersonInfo", null).getJSONObject("data");
        assertEquals("Ada Lee", data.getString("name"));
        assertEquals("o-ada", data.getString("openId"));
        // personInfo answers as getPersonInfo: the signed-in user
        data = call("personInfo", null).getJSONObject("data");
        assertEquals("Ada Lee", data.getString("name"));
        assertEquals("Sales", data.getString("department"));
    }

    @Test
    public void extPersonInfoShowsTheContactsNameCard() throws Exception {
        assertTrue(call("extPersonInfo", "{\"name\":\"Kai Moss\",\"jobTitle\":\"Buyer\"}").getBoolean("success"));
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvonex.contact.extfriends.ExtFriendNameCardActivity", card.getComponent().getClassName());
        assertEquals("Kai Moss", ((com.dornemex.eas.eclite.model.PersonInfo) card.getSerializableExtra("INTETN_PERSON_INFO")).name);
        assertFalse(call("extPersonInfo", "{}").getBoolean("success"));
    }

    @Test
    public void getAdminOpenIdAnswersTheCompanysAdmins() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        JSONObject answer = call("getAdminOpenId", null);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("p1", answer.getJSONObject("data").getString("adminOpenIds"));
    }

    @Test
    public void setDepartmentHeaderShowsTheDepartmentInTheTitle() throws Exception {
        JSONObject answer = call("setDepartmentHeader", "{\"name\":\"Sales\",\"orgId\":\"d3\"}");
        assertEquals("d3", answer.getJSONObject("data").getString("orgId"));
        ShadowLooper.idleMainLooper();
        assertEquals("Sales", ((TitleBar) activity.findViewById(R.id.titlebar)).getTopTitle());
    }

    @Test
    public void orgManageOpensTheOrgManagementForAdminsOnly() throws Exception {
        call("orgManage", "{}");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Me me = Me.get();
        me.isAdmin = 1;
        Me.put(me);
        assertTrue(call("orgManage", "{}").getBoolean("success"));
        assertEquals("com.melvenix.android.ui.activity.NavOrgManagementActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchCompanySwitchesToTheCompanyAsked() throws Exception {
        assertTrue(call("switchCompany", "{\"eid\":\"n205\"}").getBoolean("success"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n205", next.getStringExtra("networkid"));
        assertFalse(call("switchCompany", "{}").getBoolean("success"));
    }

    @Test
    public void groupAppSortOpensTheTeamsAppList() throws Exception {
        assertTrue(call("groupAppSort", null).getBoolean("success"));
        assertEquals("com.melvenix.android.ui.activity.EnterpriseSortActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeCallCallsTheColleaguesPhone() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        JSONObject answer = call("freeCall", "{\"openId\":\"p2\"}");
        assertTrue(answer.toString(), answer.getBoolean("success"));
        Intent waiting = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melvenix.android.ui.activity.FreeCallWaitingActivity", waiting.getComponent().getClassName());
        assertEquals("13800000002", waiting.getStringExtra("extra_free_call_phone"));
    }

    @Test
    public void selectGroupsAnswersTheChosenGroup() throws Exception {
        call("selectGroups", null);
        Group group = new Group();
        group.groupId = "g7";
        group.groupName = "Launch";
        answerStartedScreen(GroupSelectListActivity.class, new Intent().putExtra("group_selected_choosed", group));
        JSONObject chosen = answer().getJSONObject("data").getJSONArray("groups").getJSONObject(0);
        assertEquals("g7", chosen.getString("groupId"));
        assertEquals("Launch", chosen.getString("groupName"));
    }

    @Test
    public void selectOrgsOffersTheSubDepartmentsTheServerHas() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        assertEquals(null, call("selectOrgs", "{}"));
        AlertDialog dialog = null;
        for (int i = 0; i < 250 && dialog == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Sales", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONArray orgs = answer().getJSONObject("data").getJSONArray("orgs");
        assertEquals(1, orgs.length());
        assertEquals("d3", orgs.getJSONObject(0).getString("id"));
    }

    /** selectDepts and selectBusinessUnits offer the top department's sub-departments and answer the ticked ones under their own names. */
    @Test
    public void selectDeptsAndBusinessUnitsAnswerTheTickedDepartments() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        JSONArray depts = ticked("selectDepts", 0, 1).getJSONArray("depts");
        assertEquals(2, depts.length());
        assertEquals("Engineering", depts.getJSONObject(0).getString("name"));
        assertEquals("d3", depts.getJSONObject(1).getString("id"));
        JSONArray units = ticked("selectBusinessUnits", 1).getJSONArray("businessUnits");
        assertEquals(1, units.length());
        assertEquals("Sales", units.getJSONObject(0).getString("name"));
    }

    /** Sends the page's pick of departments, ticks those rows of the dialog it opens and gives the page's answer's data. */
    private JSONObject ticked(String action, int... rows) throws Exception {
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(null, call(action, "{}"));
        AlertDialog dialog = Calls.awaitValue(() -> ShadowAlertDialog.getLatestDialog() == before ? null : (AlertDialog) ShadowAlertDialog.getLatestDialog());
        for (int row : rows) {
            shadowOf(dialog.getListView()).performItemClick(row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return answer().getJSONObject("data");
    }

    @Test
    public void gotoChatOpensTheGroupsChatWithTheDraft() throws Exception {
        GroupManagersTest.cachePeople(server);
        assertTrue(call("gotoChat", "{\"groupId\":\"g1\",\"draft\":\"About Friday\"}").getBoolean("success"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
        assertEquals("About Friday", chat.getStringExtra("draft"));
        assertFalse(call("gotoChat", "{}").getBoolean("success"));
    }

    @Test
    public void selectFileAnswersTheFilePickedInMyFiles() throws Exception {
        call("selectFile", null);
        KdFileInfo file = new KdFileInfo();
        file.setFileId("f1");
        file.setFileName("plan.pdf");
        Intent picker = answerStartedScreen(MyFileActivity.class, new Intent().putExtra(MyFileActivity.RESULT_FILES,
                new ArrayList<>(Collections.singletonList(file))));
        assertTrue(picker.getBooleanExtra("selectFileMode", false));
        JSONObject picked = answer().getJSONObject("data").getJSONArray("files").getJSONObject(0);
        assertEquals("f1", picked.getString("fileId"));
        assertEquals("plan.pdf", picked.getString("fileName"));
    }

    @Test
    public void selectPhotoKeepsACopyOfThePickedPhoto() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        call("selectPhoto", "{\"count\":1}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String localId = answer().getJSONObject("data").getJSONArray("localIds").getString(0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(localId).toPath()));
    }

    @Test
    public void previewImageOpensTheViewerAtTheCurrentPicture() throws Exception {
        JSONObject answer = call("previewImage", "{\"urls\":[\"https://img.example.test/a.jpg\","
                + "\"https://img.example.test/b.jpg\"],\"current\":\"https://img.example.test/b.jpg\"}");
        assertTrue(answer.getBoolean("success"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("click_positon", -1));
        @SuppressWarnings("unchecked")
        ArrayList<Picture> pictures = (ArrayList<Picture>) viewer.getSerializableExtra("pictures");
        assertEquals("https://img.example.test/a.jpg", pictures.get(0).original_pic);
    }

    @Test
    public void anUploadedVoiceComesBackByItsServerId() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), "#!AMR voice".getBytes(StandardCharsets.UTF_8));
        JSONObject uploaded = call("uploadVoice", new JSONObject().put("localId", voice.getAbsolutePath()).toString());
        assertTrue(uploaded.toString(), uploaded.getBoolean("success"));
        String serverId = uploaded.getJSONObject("data").getString("serverId");

        JSONObject downloaded = call("downloadVoice", new JSONObject().put("serverId", serverId).toString());
        assertTrue(downloaded.toString(), downloaded.getBoolean("success"));
        File local = new File(downloaded.getJSONObject("data").getString("localId"));
        assertEquals("#!AMR voice", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void signaturePadAnswersTheSignatureDrawnOnThePad() throws Exception {
        call("signaturePad", "{\"penColor\":\"#0000FF\",\"maxWidth\":100}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SignActivity pad = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        // nothing signed yet: done keeps the pad open
        pad.findViewById(R.id.btn_sign_done).performClick();
        assertFalse(pad.isFinishing());
        SignView signView = pad.findViewById(R.id.sign_view);
        signView.layout(0, 0, 400, 200);
        signView.stroke(10, 10, 200, 150, 390, 20);
        pad.findViewById(R.id.btn_sign_done).performClick();
        assertTrue(pad.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        JSONObject data = answer().getJSONObject("data");
        assertEquals(100, data.getInt("width"));
        assertEquals(50, data.getInt("height"));
        assertFalse(data.getString("base64").isEmpty());
    }

    @Test
    public void selectLocationAnswersThePlaceConfirmed() throws Exception {
        call("selectLocation", null);
        YZJLocation place = new YZJLocation();
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        place.setAddress("1 Bund Road");
        answerStartedScreen(SelectLocationActivityV2.class, new Intent().putExtra(SelectLocationActivityV2.EXTRA_LOCATION, place));
        JSONObject data = answer().getJSONObject("data");
        assertEquals(31.23, data.getDouble("latitude"), 1e-6);
        assertEquals("1 Bund Road", data.getString("address"));
    }

    @Test
    public void createPopPutsThePagesItemsInTheTitleMenu() throws Exception {
        assertEquals(null, call("createPop", "{\"items\":[{\"text\":\"Export\",\"callBackId\":\"exp\"},"
                + "{\"text\":\"Print\",\"callBackId\":\"prn\"}]}"));
        ShadowLooper.idleMainLooper();
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        Calls.assertShowsWord(titleBar.getPopUpBtn(), R.string.more);
        assertEquals(2, titleBar.getPopUpWindow().getListView().getAdapter().getCount());
        titleBar.getPopUpWindow().getListView().performItemClick(null, 1, 1);
        JSONObject data = answer().getJSONObject("data");
        assertEquals("prn", data.getString("callBackId"));
    }

    @Test
    public void defbackTakesOverTheBackButtonUntilThePageGivesItBack() throws Exception {
        assertEquals(null, call("defback", "{\"isOpen\":true}"));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(answer());
        call("defback", "{\"isOpen\":false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void companyRenameKeepsTheCompanysNewName() throws Exception {
        assertTrue(call("companyRename", "{\"name\":\"Northwind Labs\"}").getBoolean("success"));
        assertEquals("Northwind Labs", Me.get().getCurrentCompanyName());
        assertFalse(call("companyRename", "{\"name\":\" \"}").getBoolean("success"));
    }

    @Test
    public void quitCompanyLeavesThePageForTheCompanyList() throws Exception {
        assertTrue(call("quitCompany", "{}").getBoolean("success"));
        assertEquals(SwitchCompanyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanQRCodeOpensTheScanScreen() throws Exception {
        assertTrue(call("scanQRCode", "{\"needResult\":0}").getBoolean("success"));
        assertEquals(CameraFetureBizActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** scan opens the scan screen for codes, and for business cards when the page asks for them. */
    @Test
    public void scanOpensTheScanScreenForCodesOrCards() throws Exception {
        assertTrue(call("scan", null).getBoolean("success"));
        Intent codes = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraFetureBizActivity.class.getName(), codes.getComponent().getClassName());
        assertFalse("bizCard".equals(codes.getStringExtra("extra_scan_mode")));
        call("scan", "{\"type\":\"bizCard\"}");
        assertEquals("bizCard", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_scan_mode"));
    }

    @Test
    public void goToSettingViewOpensTheSettingsWhoseFirstEntryIsTheProfile() throws Exception {
        call("goToSettingView", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureSettingFragment.class.getName(), settings.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FeatureSettingFragment.class, settings).setup().get();
        ListView entries = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(entries).performItemClick(0);
        assertEquals(SetProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goToPersonViewOpensTheUsersProfile() throws Exception {
        call("goToPersonView", "{}");
        assertEquals(SetProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commonRouteOpensAWebLinkInTheWebScreen() throws Exception {
        assertTrue(call("commonRoute", "{\"url\":\"https://pages.example.test/next\"}").getBoolean("success"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://pages.example.test/next", new WebParams.Builder(next).build().getUrlParams());
        assertFalse(call("commonRoute", "{\"url\":\"ftp://files.example.test\"}").getBoolean("success"));
    }

    @Test
    public void validateAcceptsOnlyTheUsersPassword() throws Exception {
        UserSessionPrefs.setPassword("s3cret");
        call("validate", null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("guess");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(answer().getBoolean("success"));

        call("validate", null);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("s3cret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(answer().getBoolean("success"));
    }

    @Test
    public void mergeMsgRecordShowsTheForwardedRecord() throws Exception {
        assertTrue(call("mergeMsgRecord", "{\"mergeId\":\"m9\",\"title\":\"Chat with Ben\"}").getBoolean("success"));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(MergeMsgChatRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("m9", record.getStringExtra("mergeId"));
    }

    @Test
    public void recordEditerAnswersTheEditedText() throws Exception {
        call("recordEditer", "{\"title\":\"Minutes\",\"text\":\"draft\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("draft", input.getText().toString());
        input.setText("final minutes");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("final minutes", answer().getJSONObject("data").getString("text"));
    }

    @Test
    public void selectPersonsInGroupOffersTheGroupsMembers() throws Exception {
        GroupManagersTest.cachePeople(server);
        PersonDetail ben = person("p2", "Ben Ito");
        call("selectPersonsInGroup", "{\"groupId\":\"g1\"}");
        Intent picker = collectionPicked(ben);
        @SuppressWarnings("unchecked")
        java.util.List<PersonDetail> offered = (java.util.List<PersonDetail>) picker.getSerializableExtra("intent_original_datas");
        assertEquals("Ben Ito", offered.get(0).name);
        assertEquals("p2", answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("id"));
        assertFalse(call("selectPersonsInGroup", "{\"groupId\":\"nope\"}").getBoolean("success"));
    }

    @Test
    public void selectRolesAnswersTheRolesTicked() throws Exception {
        call("selectRoles", "{\"title\":\"Roles\",\"roles\":[{\"id\":\"r1\",\"name\":\"Approver\"},"
                + "{\"id\":\"r2\",\"name\":\"Auditor\"},{\"id\":\"r3\",\"name\":\"Clerk\"}]}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONArray roles = answer().getJSONObject("data").getJSONArray("roles");
        assertEquals(2, roles.length());
        assertEquals("r3", roles.getJSONObject(1).getString("id"));
    }

    @Test
    public void setWebViewTitleBarSetsTheTitleAndHidesTheBar() throws Exception {
        assertTrue(call("setWebViewTitleBar", "{\"title\":\"Orders\",\"isShow\":false}").getBoolean("success"));
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        assertEquals("Orders", titleBar.getTopTitle());
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void resetTitlePopAndDefBackGivesBackTheMenuAndTheBackButton() throws Exception {
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        int ownItems = titleBar.getPopUpWindow().getListView().getAdapter().getCount();
        call("createPop", "{\"items\":[{\"text\":\"Export\",\"callBackId\":\"exp\"}]}");
        call("defback", "{\"isOpen\":true}");
        assertTrue(call("resetTitlePopAndDefBack", null).getBoolean("success"));
        ShadowLooper.idleMainLooper();
        assertEquals(ownItems, titleBar.getPopUpWindow().getListView().getAdapter().getCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceChangerShowsAndAnswersWhatWasSaid() throws Exception {
        call("voidceChanger", null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        ArrayList<String> said = new ArrayList<>(Collections.singletonList("meet at noon"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals("meet at noon", answer().getJSONObject("data").getString("text"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceChangeTextActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("meet at noon", shown.getStringExtra("extra_translate"));
    }

    @Test
    public void mixSpeechInputAddsWhatWasSaidToTheTypedText() throws Exception {
        call("mixSpeechInput", "{\"text\":\"Lunch \"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("at noon"))));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Lunch at noon", answer().getJSONObject("data").getString("text"));
    }

    @Test
    public void todoListOpensTheToDosOnTheTabAsked() throws Exception {
        assertTrue(call("todoList", "{\"todoType\":2}").getBoolean("success"));
        Intent todos = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), todos.getComponent().getClassName());
        assertEquals(2, todos.getIntExtra("intent_key_todo_type", 0));
    }

    @Test
    public void gotoOpenAppRangeViewOpensTheAppsDetail() throws Exception {
        assertTrue(call("gotoOpenAppRangeView", "{\"appId\":\"10826\",\"appName\":\"Expenses\"}").getBoolean("success"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10826", detail.getStringExtra("extra_appId"));
    }

    @Test
    public void iAppRevisionAnswersTheHandwrittenSignature() throws Exception {
        assertEquals(null, call("iAppRevision", "{\"penColor\":\"#FF0000\",\"penWidth\":4}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("#FF0000", started.intent.getStringExtra("extra_pen_color"));
        SignActivity pad = Robolectric.buildActivity(SignActivity.class, started.intent).setup().get();
        SignView signView = pad.findViewById(R.id.sign_view);
        signView.layout(0, 0, 300, 120);
        signView.stroke(5, 5, 295, 115);
        pad.findViewById(R.id.btn_sign_done).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        JSONObject data = answer().getJSONObject("data");
        assertEquals(300, data.getInt("width"));
        assertFalse(data.getString("bitmap").isEmpty());
    }

    /**
     * The phone's media scanner as far as the app sees it: it takes the file into the media store and answers
     * (on the main thread) with the file's content address, counted up per file.
     */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner extends ShadowMediaScannerConnection {
        static final java.util.Map<String, Uri> stored = new java.util.HashMap<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                Uri uri = Uri.parse("content://media/external/images/media/" + (stored.size() + 1));
                stored.put(path, uri);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }

    /**
     * A page's file input (the web view's chooser) offers camera or album; the camera's photo is
     * handed to the media scanner, so the gallery shows it, and then to the page; the scanner's content
     * address of the photo is told to the phone (MEDIA_SCANNER_SCAN_FILE).
     */
    @Test
    @Config(shadows = MediaScanner.class)
    public void aPagesFileInputTakesAPhotoWithTheCamera() throws Exception {
        Calls.freshFileRoots();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Uri[][] given = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> given[0] = uris, fileInput("image/*"));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photoTaken(camera, 40, 30);

        Calls.await(() -> given[0] != null);
        assertEquals(1, given[0].length);
        File photo = null;
        for (String scanned : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()) {
            if (new File(scanned).getName().equals(given[0][0].getLastPathSegment())) {
                photo = new File(scanned);
            }
        }
        assertTrue(photo.length() > 0);
        Uri stored = MediaScanner.stored.get(photo.getPath());
        Calls.await(() -> {
            for (Intent told : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(told.getAction()) && stored.equals(told.getData())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A page's multiple image input picks several pictures from the album; the page gets them all, or none when the album is closed. */
    @Test
    public void aPagesMultipleImageInputTakesThePicturesChosenInTheAlbum() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Uri[][] given = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> given[0] = uris, fileInput("image/*", android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        com.galvonex.mediapicker.manage.GalleryMConfig config = (com.galvonex.mediapicker.manage.GalleryMConfig)
                album.intent.getSerializableExtra(com.galvonex.mediapicker.ui.MediaPickerActivity.EXTRA_CONFIG);
        assertFalse(config.singleType);
        java.util.ArrayList<com.galvonex.mediapicker.bean.BMediaFile> chosen = new java.util.ArrayList<>();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"}) {
            com.galvonex.mediapicker.bean.BMediaFile file = new com.galvonex.mediapicker.bean.BMediaFile();
            file.setPath(path);
            chosen.add(file);
        }
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", chosen));
        Calls.await(() -> given[0] != null);
        assertEquals(2, given[0].length);
        assertEquals("b.jpg", given[0][1].getLastPathSegment());

        final boolean[] answered = new boolean[1];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answered[0] = uris == null, fileInput("image/*"));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }

    /** A page's video input (accept="video/*") records a video, camera and microphone allowed; the video goes to the page. */
    @Test
    public void aPagesVideoInputRecordsAVideoForThePage() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        final Uri[][] given = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> given[0] = uris, fileInput("video/*"));
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/31");
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(video));

        Calls.await(() -> given[0] != null);
        assertEquals(1, given[0].length);
        assertEquals(video, given[0][0]);
    }

    /** A page's video input with the camera and microphone refused: nothing records, and the page's input gets no file. */
    @Test
    public void aPagesVideoInputWithTheCameraRefusedRecordsNothing() throws Exception {
        final boolean[] answered = new boolean[1];
        final Uri[][] given = {new Uri[0]};
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> {
            answered[0] = true;
            given[0] = uris;
        }, fileInput("video/*"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse(android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(started.intent.getAction()));
        }
        assertTrue(answered[0]);
        assertNull(given[0]);
    }

    /** A page's file input that takes files of the given type (the web view's chooser request). */
    private static android.webkit.WebChromeClient.FileChooserParams fileInput(String accept) {
        return fileInput(accept, android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN);
    }

    private static android.webkit.WebChromeClient.FileChooserParams fileInput(String accept, int mode) {
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /** A file input for any file (accept="file/*") also offers the phone's files; the one picked goes to the page. */
    @Test
    public void aPagesFileInputForAnyFileHandsThePageTheDocumentPicked() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Uri[][] given = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> given[0] = uris, fileInput("file/*"));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult files = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, files.intent.getAction());
        Uri report = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Areport.pdf");
        shadowOf(activity).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(report));
        Calls.await(() -> given[0] != null);
        assertEquals(report, given[0][0]);
    }

    @Test
    public void startRecordForV7AnswersThePageWithTheWordsHeard() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        com.iflytek.cloud.SpeechRecognizer.heard = "meet at ten";
        try {
            JSONObject answer = call("startRecordForV7", "{}");
            assertEquals("meet at ten", answer.getJSONObject("data").getString("result"));
        } finally {
            com.iflytek.cloud.SpeechRecognizer.heard = null;
            com.telnomex.speech.VoiceRecognizer.instance = null;
        }
    }

    @Test
    public void startRecordForV7ListensAndAnswersThePageWhenNothingWasSaid() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        try {
            JSONObject answer = call("startRecordForV7", "{}");
            assertTrue(answer.getBoolean("success"));
            assertFalse(answer.toString(), answer.optJSONObject("data") != null && answer.optJSONObject("data").has("result"));
        } finally {
            com.telnomex.speech.VoiceRecognizer.instance = null;
        }
    }

    /** The page's shortcut call asks the launcher to pin a shortcut that opens the page. */
    @Test
    public void shortcutPinsAShortcutThatOpensThePage() throws Exception {
        assertTrue(call("telnomex.shortcut", "{\"name\":\"Fleet\",\"url\":\"https://pages.example.test/fleet\"}").getBoolean("success"));
        android.content.pm.ShortcutInfo pinned = activity.getSystemService(android.content.pm.ShortcutManager.class)
                .getPinnedShortcuts().get(0);
        assertEquals("Fleet", pinned.getShortLabel().toString());
        assertEquals("https://pages.example.test/fleet", pinned.getIntent().getStringExtra("webviewUrl"));
    }
}
