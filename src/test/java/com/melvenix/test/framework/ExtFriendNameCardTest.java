package com.melvenix.test.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * External friend's name card: opened from the friend's details with the
 * person, it shows the card with a QR code of the friend's profile link and saves the card as a
 * picture; its title bar's back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtFriendNameCardTest {

    private String scanned;

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The friend's card, opened with the person, once its QR code shows. */
    private static ExtFriendNameCardActivity openCard() throws InterruptedException {
        PersonInfo friend = new PersonInfo();
        friend.id = "ext-77";
        friend.name = "Dana Reyes";
        friend.company_name = "Harbor Supplies";
        return openCard(friend);
    }

    /** The card of that person, once its QR code shows. */
    private static ExtFriendNameCardActivity openCard(PersonInfo friend) throws InterruptedException {
        Intent intent = new Intent().putExtra(ExtFriendNameCardActivity.personInfoExtraKey, friend);
        ExtFriendNameCardActivity card = Robolectric.buildActivity(ExtFriendNameCardActivity.class, intent).setup().get();
        ImageView qr = card.findViewById(R.id.iv_myqrcode);
        for (int i = 0; i < 200 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
            idle(1);
        }
        return card;
    }

    @Test
    public void theCardShowsTheFriendsProfileCodeAndIsSaved() throws Exception {
        ExtFriendNameCardActivity card = openCard();
        ImageView qr = card.findViewById(R.id.iv_myqrcode);

        assertEquals("Dana Reyes", ((TextView) card.findViewById(R.id.tv_myname)).getText().toString());
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        QrCodeScanner.fromBitmap(code, new ScanCallback() {
            @Override
            public void onSuccess(int page, Object data) {
                scanned = ((QrCodeResult) data).getText();
            }
        }).execute();
        for (int i = 0; i < 200 && scanned == null; i++) {
            idle(1);
        }
        assertNotNull(scanned);
        assertTrue(scanned, scanned.endsWith("yzjfuntion=profile&id=ext-77"));

        // the card that is saved holds the name; the save button shows its word
        assertTrue(card.findViewById(R.id.rl_namecard_main).findViewById(R.id.tv_myname).isShown());
        Calls.assertShowsWord(card.findViewById(R.id.tv_save_namecard), R.string.qrcode_save);
        card.findViewById(R.id.tv_save_namecard).performClick();
        String saved = card.getString(R.string.contact_picture_save_success);
        for (int i = 0; i < 200 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        assertEquals(card.getString(R.string.extpersoninfo_namecard_title), card.getTitleBar().getTopTitle());
        card.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(card.isFinishing());
    }

    /**
     * A contact handed over with the user's remarks on it (as a light app's page gives it):
     * the department, job and mobile remarks show; the contact's own company stays over the
     * company remark.
     */
    @Test
    public void theCardShowsTheRemarksOnTheContact() throws Exception {
        ExtFriendNameCardActivity card = openCard(new PersonInfo(new JSONObject("{\"id\":\"ext-78\",\"name\":\"Kai Moss\","
                + "\"company\":{\"name\":\"Harbor Supplies\"},\"customRemark\":["
                + "{\"name\":\"部门\",\"value\":\"Buying\"},{\"name\":\"职务\",\"value\":\"Buyer\"},"
                + "{\"name\":\"公司\",\"value\":\"Old Harbor\"},{\"name\":\"手机\",\"value\":\"13900000009\"}]}")));

        assertEquals("Buying", ((TextView) card.findViewById(R.id.tv_mydept)).getText().toString());
        assertEquals("Buyer", ((TextView) card.findViewById(R.id.tv_myjob)).getText().toString());
        assertEquals("Harbor Supplies", ((TextView) card.findViewById(R.id.tv_mycompany)).getText().toString());
        assertEquals("Mobile：13900000009", ((TextView) card.findViewById(R.id.tv_mymobile)).getText().toString());
    }

    /** A tap on the QR code shows the friend's name card in a dialog, with that code. */
    @Test
    public void aTapOnTheCodeShowsTheCardToHandOver() throws Exception {
        ExtFriendNameCardActivity card = openCard();
        ImageView qr = card.findViewById(R.id.iv_myqrcode);
        qr.performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Dana Reyes", ((TextView) shown.findViewById(R.id.dialog_name_card_name)).getText().toString());
        ImageView code = shown.findViewById(R.id.dialog_name_card_qrcode);
        assertSame(((BitmapDrawable) qr.getDrawable()).getBitmap(), ((BitmapDrawable) code.getDrawable()).getBitmap());
    }
}
