package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.ui.presenter.MyNameCardPresenter;
import com.galvonex.ui.view.NameCardView;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * My name card: the card shows the user's card from the server with its QR code; editing it
 * (EditMyNameCardActivity, from the card's menu) saves it, and the card comes back changed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyNameCardTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static final class Card implements NameCardView {
        PersonInfo person;
        Bitmap qr;
        boolean canAdd;

        @Override
        public void showPersonInfo(PersonInfo personInfo, String officialPhone) {
            person = personInfo;
        }

        @Override
        public void setQrCodeBitmap(Bitmap bitmap) {
            qr = bitmap;
        }

        @Override
        public void setCanAdd(boolean canAdd) {
            this.canAdd = canAdd;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }

    @Test
    public void editedCardIsShownAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Card card = new Card();
        MyNameCardPresenter presenter = new MyNameCardPresenter(host);
        presenter.attachView(card);
        presenter.start();
        await(() -> card.person != null && "Manager".equals(card.person.jobTitle) && card.qr != null);
        assertEquals("Ada Stone", card.person.name);
        assertEquals("Northwind Works", card.person.eName);
        assertNotNull(card.qr);

        EditMyNameCardActivity edit = Robolectric.buildActivity(EditMyNameCardActivity.class).setup().get();
        EditText job = edit.findViewById(R.id.edit_card_job);
        await(() -> "Manager".equals(job.getText().toString()));
        job.setText("Head of Works");
        edit.findViewById(R.id.btn_right).performClick();
        await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        Intent result = shadowOf(edit).getResultIntent();

        presenter.onActivityResult(1, shadowOf(edit).getResultCode(), result);
        await(() -> "Head of Works".equals(card.person.jobTitle));
        assertEquals("Head of Works", card.person.jobTitle);
        assertTrue(card.canAdd);
    }
}
