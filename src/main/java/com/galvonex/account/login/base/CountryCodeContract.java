package com.galvonex.account.login.base;

import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.melvenix.android.base.BasePresenter;

import java.util.List;

/** The country-code choice of the phone login: the list of dialing codes and a search in it. */
public interface CountryCodeContract {

    interface View {
        /** All codes, as loaded; null when none could be read. */
        void showCountryCodes(List<CountryCodeBean> codes);

        /** The codes whose name or number contains the search text. */
        void showSearchResult(List<CountryCodeBean> codes);
    }

    interface Presenter extends BasePresenter<View> {
    }
}
