package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The page's picker actions: the page's call opens a picker, the picker's result goes back to the
 * page's activity as Android hands it, and the page gets what was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerActionsTest extends WebPageBridge {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The screen the page's activity opened for a result, built from its intent. */
    private <T extends Activity> T openedScreen(ShadowActivity.IntentForResult started, Class<T> screen) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands what the screen finished with back to the page's activity. */
    private void handBack(ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * selectOrg offers the top department's sub-departments; one tap answers it. (selectDepts and
     * selectBusinessUnits take selectOrgs' path in BridgeActionsTest: the ticked ones.)
     */
    @Test
    public void selectOrgAnswersTheOneDepartmentTapped() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        assertEquals(null, call("selectOrg", "{}"));
        AlertDialog dialog = Calls.awaitValue(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        ListView list = dialog.getListView();
        assertEquals("Sales", list.getAdapter().getItem(1).toString());
        shadowOf(list).performItemClick(1);
        JSONObject org = answer().getJSONObject("data").getJSONArray("orgs").getJSONObject(0);
        assertEquals("d3", org.getString("id"));
    }

    @Test
    public void selectDIYOrgOffersThePagesOwnDepartments() throws Exception {
        assertFalse(call("selectDIYOrg", "{\"orgs\":[]}").getBoolean("success"));
        call("selectDIYOrg", "{\"title\":\"Branches\",\"orgs\":[{\"id\":\"b1\",\"name\":\"North\"},{\"id\":\"b2\",\"name\":\"South\"}]}");
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        JSONObject chosen = answer().getJSONObject("data").getJSONArray("orgs").getJSONObject(0);
        assertEquals("b2", chosen.getString("id"));
        assertEquals("South", chosen.getString("name"));
    }

    @Test
    public void selectPersonsAnswersTheColleaguesTickedInThePicker() throws Exception {
        GroupManagersTest.cachePeople(server);
        assertEquals(null, call("selectPersons", "{}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PersonContactsSelectActivity picker = openedScreen(started, PersonContactsSelectActivity.class);
        ListView people = picker.findViewById(R.id.person_list_view);
        Calls.await(() -> people.getAdapter().getCount() == 4);
        people.performItemClick(null, 2, 2);
        people.performItemClick(null, 3, 3);
        picker.findViewById(com.galdarix.melvenix.client.R.id.confirm_btn).performClick();
        handBack(started, picker);
        JSONArray persons = answer().getJSONObject("data").getJSONArray("persons");
        assertEquals(2, persons.length());
        assertEquals("p3", persons.getJSONObject(1).getString("id"));
    }

    /** selectCloudhubContact opens the same picker for several colleagues; leaving it without a pick fails the call. */
    @Test
    public void selectCloudhubContactAnswersTheColleaguesTicked() throws Exception {
        GroupManagersTest.cachePeople(server);
        assertEquals(null, call("selectCloudhubContact", null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("is_multiple_choice", false));
        PersonContactsSelectActivity picker = openedScreen(started, PersonContactsSelectActivity.class);
        ListView people = picker.findViewById(R.id.person_list_view);
        Calls.await(() -> people.getAdapter().getCount() == 4);
        people.performItemClick(null, 2, 2);
        picker.findViewById(com.galdarix.melvenix.client.R.id.confirm_btn).performClick();
        handBack(started, picker);
        JSONObject chosen = answer().getJSONObject("data").getJSONArray("persons").getJSONObject(0);
        assertEquals("p2", chosen.getString("id"));
        assertEquals("Ben Ito", chosen.getString("name"));
        call("selectCloudhubContact", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(answer().getBoolean("success"));
    }

    @Test
    public void selectPicAnswersTheAlbumPicture() throws Exception {
        File picture = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(null, call("selectPic", null));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", album.intent.getType());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JSONObject data = answer().getJSONObject("data");
        assertEquals(40, data.getInt("width"));
        assertEquals(30, data.getInt("height"));
        assertTrue(new File(data.getString("localId")).length() > 0);
    }

    @Test
    public void selectAnyLocationAnswersThePlaceTheUserNamed() throws Exception {
        assertEquals(null, call("selectAnyLocation", "{\"latitude\":31.23,\"longitude\":121.47,\"address\":\"1 Bund Road\"}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SelectLocationActivityV2 screen = openedScreen(started, SelectLocationActivityV2.class);
        EditText name = screen.findViewById(R.id.et_select_location_name);
        assertTrue(name.isEnabled());
        name.setText("Head office");
        screen.findViewById(R.id.btn_select_location_send).performClick();
        handBack(started, screen);
        JSONObject data = answer().getJSONObject("data");
        assertEquals(31.23, data.getDouble("latitude"), 1e-6);
        assertEquals("Head office", data.getString("name"));
        assertEquals("1 Bund Road", data.getString("address"));
    }

    @Test
    public void enterpriseAuthOpensTheCompanyAuthentication() throws Exception {
        assertTrue(call("enterpriseAuth", null).getBoolean("success"));
        assertEquals(CompanyAuthenticationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
