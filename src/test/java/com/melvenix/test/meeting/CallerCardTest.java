package com.melvenix.test.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.telephone_rec.PhoneRecognitionManager;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Part meeting, caller recognition: the card over an incoming call names the caller, with the
 * department of a colleague or the company of an outside contact, and goes when the call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerCardTest {

    /** The static context the app's start hands to DeviceUtils. */
    @Before
    public void appContext() {
        DeviceUtils.setContext(ApplicationProvider.getApplicationContext());
    }

    private static List<View> windows() {
        WindowManager manager = (WindowManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void aCallerCardShowsTheDepartmentOrTheCompanyAndGoesAway() {
        PersonDetail caller = new PersonDetail();
        caller.name = "Ben Ford";
        caller.department = "Sales";
        caller.company_name = "Acme Trading";
        caller.jobTitle = "";

        new PhoneRecognitionManager.Builder().setCompanyMode(false).setPersonDetail(caller).show();
        View card = windows().get(windows().size() - 1);
        assertEquals("Ben Ford", text(card, R.id.window_phone_recognition_name));
        assertEquals("Sales", text(card, R.id.window_phone_recognition_department));
        assertEquals(null, text(card, R.id.window_phone_recognition_job));

        new PhoneRecognitionManager.Builder().setCompanyMode(true).setPersonDetail(caller).show();
        assertEquals(1, windows().size());
        assertEquals("Acme Trading", text(windows().get(0), R.id.window_phone_recognition_department));

        PhoneRecognitionManager.getInstance().hide();
        assertTrue(windows().isEmpty());
    }
}
