package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.base.CountryCodeContract;
import com.galvonex.account.login.presenter.CountryCodePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The phone login's country codes: read from the app's list, searched by name or number, and the
 * chosen one handed back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodePresenterTest {

    private List<CountryCodeBean> shown;
    private List<CountryCodeBean> found;

    private void waitUntil(java.util.function.BooleanSupplier done) {
        long end = SystemClock.uptimeMillis() + 5_000;
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void codesAreLoadedSearchedAndTheChoiceReturned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryCodePresenter presenter = new CountryCodePresenter();
        presenter.setView(new CountryCodeContract.View() {
            @Override
            public void showCountryCodes(List<CountryCodeBean> codes) {
                shown = codes;
            }

            @Override
            public void showSearchResult(List<CountryCodeBean> codes) {
                found = codes;
            }
        });

        presenter.loadCountryCodes(activity);
        waitUntil(() -> shown != null);
        assertNotNull(shown);
        assertEquals("+86", shown.get(0).code);

        presenter.filterCountryCodes("+85");
        waitUntil(() -> found != null);
        assertEquals(1, found.size());
        assertEquals("Hong Kong", found.get(0).name);

        presenter.selectCountryCode(activity, found.get(0));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("+852", ((CountryCodeBean) result.getSerializableExtra("extra_coutry_codes")).code);
    }
}
