package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.test.core.app.ApplicationProvider;

import com.galdarix.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.MyInfoFragment;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.EmailLoginFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal settings screen that the Me tab's settings row opens: a new work mail is saved on
 * the server and kept for the next visit, as is a new work phone; the department picked through the screen's "dept" link
 * moves the user on the server; a photo picked and cropped from the portrait row is uploaded as the new
 * portrait; a new name typed in the name editor (its "username" link) is set on the server, and an empty one or one with a space or a sign is refused.
 * After a sign-in on the login screen it shows the counts the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalSettingsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Before
    public void setUp() throws Exception {
        Me.get().id = "p2";
        Me.get().name = "Ben Ito";
    }

    private static Intent fromMeTab() {
        return new Intent().setClassName(ApplicationProvider.getApplicationContext(),
                "com.melvenix.android.ui.fragment.SettingFragment");
    }

    /** The settings screen, opened as the Me tab's row opens it. */
    private static SettingFragment settingsOpened() {
        return Robolectric.buildActivity(SettingFragment.class, fromMeTab()).setup().get();
    }

    /** The row tapped, the text typed in the dialog it opens and confirmed. */
    private static void typedInTheRowsDialog(SettingFragment screen, int row, String text) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The portrait row's album photo picked on the screen: answers the crop asked, the cut picture written where it was told. */
    private static Intent pickedAndCut(SettingFragment screen) throws Exception {
        screen.findViewById(R.id.layout_update_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cut.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return crop;
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheNewPortrait() throws Exception {
        SettingFragment screen = settingsOpened();
        Calls.assertShowsWord(screen.getTitleBar().getTopLeftBtn(), R.string.nav_back);
        Intent crop = pickedAndCut(screen);
        String photo = Me.get().photoUrl;
        try {
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
            await(() -> server.store.find("persons", "id", "p2").has("profile_image_url"));
            String portrait = server.store.find("persons", "id", "p2").get("profile_image_url").getAsString();
            await(() -> portrait.equals(Me.get().photoUrl));
            assertEquals(portrait, UserPrefs.getUser().profileImageUrl);
        } finally {
            Me.get().photoUrl = photo; // Me stays for the process
        }
    }

    /** A photo the camera took on its side is turned upright before it goes to the crop. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSidewaysCameraPhotoIsTurnedUprightForTheCrop() throws Exception {
        SettingFragment screen = settingsOpened();
        screen.findViewById(R.id.layout_update_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // an 8x6 photo whose EXIF says it was taken turned by 90 degrees
        File photo = File.createTempFile("shot", ".jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        try (OutputStream out = screen.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo.toPath(), out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap upright = BitmapFactory.decodeFile(crop.getData().getPath());
        assertEquals(6, upright.getWidth());
        assertEquals(8, upright.getHeight());
    }

    /** The statuses and favourites counts open the user's own lists at that tab. */
    @Test
    public void theCountRowsOpenTheUsersListsAtTheirTab() throws Exception {
        SettingFragment screen = settingsOpened();
        screen.findViewById(R.id.layout_status).performClick();
        Intent statuses = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyInfoFragment.class.getName(), statuses.getComponent().getClassName());
        assertEquals(2, statuses.getIntExtra("position", -1));
        screen.findViewById(R.id.layout_favourite).performClick();
        assertEquals(4, shadowOf(screen).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void aNewWorkMailIsSavedAndKept() throws Exception {
        SettingFragment screen = settingsOpened();
        typedInTheRowsDialog(screen, R.id.layout_set_other_email, "ben@work.test");
        final TextView mail = screen.findViewById(R.id.tv_other_email);
        await(() -> "ben@work.test".equals(mail.getText().toString()));

        assertEquals("ben@work.test", mail.getText().toString());
        assertEquals("ben@work.test", server.store.find("persons", "id", "p2").get("workMail").getAsString());
        SettingFragment again = settingsOpened();
        assertEquals("ben@work.test", ((TextView) again.findViewById(R.id.tv_other_email)).getText().toString());
    }

    @Test
    public void aNewWorkPhoneIsSavedOnTheServer() throws Exception {
        SettingFragment screen = settingsOpened();
        typedInTheRowsDialog(screen, R.id.layout_set_other_defaultphone, "02150001234");
        final TextView phone = screen.findViewById(R.id.tv_other_defaultphone);
        await(() -> "02150001234".equals(phone.getText().toString()));

        assertEquals("02150001234", server.store.find("persons", "id", "p2").get("workMobile").getAsString());
        assertEquals("02150001234", UserPrefs.getWorkMobile());
    }

    /** A work mail, a work phone, a name or a portrait the server refuses (Ben's session ended meanwhile) says the change failed and keeps the old one. */
    @Test
    public void aProfileChangeTheServerRefusesSaysItFailedAndKeepsTheOldOne() throws Exception {
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p2"));
        SettingFragment screen = settingsOpened();
        TextView mail = screen.findViewById(R.id.tv_other_email);
        TextView phone = screen.findViewById(R.id.tv_other_defaultphone);
        String oldMail = mail.getText().toString();
        String oldPhone = phone.getText().toString();
        int[] rows = {R.id.layout_set_other_email, R.id.layout_set_other_defaultphone};
        String[] typed = {"ben@work.test", "02150001234"};
        for (int i = 0; i < rows.length; i++) {
            ShadowToast.reset();
            typedInTheRowsDialog(screen, rows[i], typed[i]);
            await(() -> "修改信息失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("修改信息失败", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(oldMail, mail.getText().toString());
        assertEquals(oldPhone, phone.getText().toString());
        assertFalse(server.store.find("persons", "id", "p2").has("workMail"));

        ShadowToast.reset();
        SettingFragment renamed = rename("Benjamin.Ito");
        await(() -> "修改信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Ben Ito", ((TextView) renamed.findViewById(R.id.tv_username1)).getText().toString());
        assertEquals("Ben Ito", server.store.find("persons", "id", "p2").get("name").getAsString());

        ShadowToast.reset();
        String photo = Me.get().photoUrl;
        shadowOf(screen).receiveResult(pickedAndCut(screen), Activity.RESULT_OK, new Intent());
        await(() -> "修改信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(photo, Me.get().photoUrl);
        assertFalse(server.store.find("persons", "id", "p2").has("profile_image_url"));
    }

    @Test
    public void thePickedDepartmentIsSetOnTheServer() throws Exception {
        ActivityController<SettingFragment> controller = Robolectric.buildActivity(SettingFragment.class,
                fromMeTab().setData(Uri.parse("cloudhub://personalsetting?func=dept"))).setup();
        SettingFragment screen = controller.get();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity", pick.getComponent().getClassName());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("department_names", "Head Office/Sales")
                .putExtra("department_name", "Sales")
                .putExtra("department_id", "d3"));
        final TextView department = screen.findViewById(R.id.tv_department);
        await(() -> "Sales".equals(department.getText().toString()));

        assertEquals("Sales", department.getText().toString());
        assertEquals("d3", server.store.find("persons", "id", "p2").get("orgId").getAsString());
        assertEquals("Sales", UserPrefs.getUser().department);
    }

    /** Opens the screen at its name editor (the "username" link), types a name and confirms it. */
    private static SettingFragment rename(String name) {
        SettingFragment screen = Robolectric.buildActivity(SettingFragment.class,
                fromMeTab().setData(Uri.parse("cloudhub://personalsetting?func=username"))).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aNewNameIsSetOnTheServerAndShown() throws Exception {
        SettingFragment screen = rename("Benjamin.Ito");
        final TextView name = screen.findViewById(R.id.tv_username1);
        await(() -> "Benjamin.Ito".equals(name.getText().toString()));

        assertEquals("Benjamin.Ito", name.getText().toString());
        assertEquals("Benjamin.Ito", server.store.find("persons", "id", "p2").get("name").getAsString());
        assertEquals("Benjamin.Ito", Me.get().name);
    }

    /** The settings screen opened from the Me tab's row, a name changed there shows on the tab on the way back. */
    @Test
    public void aNewNameShowsOnTheMeTabOnTheWayBack() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        ActivityController<HomeMainFragmentActivity> controller = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        HomeMainFragmentActivity home = controller.get();
        try {
            // the fifth of the app's own tabs
            View me = HomeTabTitleBarTest.tapTab(home, 4, "me").getView();
            me.findViewById(R.id.me_row_settings).performClick();
            Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(SettingFragment.class.getName(), settings.getComponent().getClassName());

            rename("Benjamin.Ito");
            await(() -> "Benjamin.Ito".equals(Me.get().name));
            shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertEquals("Benjamin.Ito", ((TextView) me.findViewById(R.id.me_name)).getText().toString());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void anEmptyNameOrOneWithASpaceOrASignIsRefusedWithItsReason() throws Exception {
        rename(" ");
        assertEquals("请输入正确的用户名。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rename("Ben Ito2");
        assertEquals("用户名不能包含空格", ShadowToast.getTextOfLatestToast());
        SettingFragment screen = rename("Ben-Ito");
        assertEquals("用户名只允许中英文、数字、下划线（_）和点号（.）", ShadowToast.getTextOfLatestToast());

        assertEquals("Ben Ito", ((TextView) screen.findViewById(R.id.tv_username1)).getText().toString());
        assertEquals("Ben Ito", server.store.find("persons", "id", "p2").get("name").getAsString());
    }

    /** Signed in on the login screen, the screen shows the counts the server holds for the user. */
    @Test
    public void afterALoginTheCountsAreTheServers() throws Exception {
        com.google.gson.JsonObject follow = new com.google.gson.JsonObject();
        follow.addProperty("user_a", "p1");
        follow.addProperty("user_b", "p2");
        server.store.add("friendships", follow);
        com.google.gson.JsonObject status = new com.google.gson.JsonObject();
        status.addProperty("user_id", "p2");
        status.addProperty("text", "#launch# done");
        server.store.add("statuses", status);
        com.google.gson.JsonObject favourite = new com.google.gson.JsonObject();
        favourite.addProperty("user_id", "p2");
        favourite.addProperty("status_id", status.get("id").getAsString());
        server.store.add("favoriteStatuses", favourite);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()
                .putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName())).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText("ben@northwind.test");
        ((EditText) login.findViewById(R.id.password)).setText("ben-pass-2");
        login.findViewById(R.id.btn_login_next).performClick();
        Calls.started(login);

        SettingFragment screen = settingsOpened();
        TextView followers = screen.findViewById(R.id.tv_friend_count);
        await(() -> "1".equals(followers.getText().toString()));
        assertEquals("1", followers.getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_status_count)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_follow_count)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_topic_count)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_favourite_count)).getText().toString());
    }
}
