/*
 * Loads country dial codes from a string-array resource into CountryCodeBean objects, filters them
 * by text, finds the index of a first letter, and returns a chosen entry to the calling activity.
 * Loading and filtering each run as an ApiClient request: its run step builds a list and its
 * onSuccess step hands that list to the view. The loaded list is kept in countryCodes, which
 * filtering and letter lookup both read, so loadCountryCodes must finish before either gives a
 * useful result. setView must be called first, because both success steps use the view without a
 * null check.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.ApiClient.RequestCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.base.CountryCodeContract;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePresenter implements CountryCodeContract.Presenter {

    /**
     * Holds only the most recent request id, so starting a filter replaces the load id and
     * onDestroy cancels just that one request.
     */
    private int requestId;

    private List<CountryCodeBean> countryCodes;

    private CountryCodeContract.View view;

    /**
     * A null bean returns early and leaves the activity open; otherwise the bean goes back as an
     * Intent extra with RESULT_OK and the activity finishes.
     */
    public void selectCountryCode(Activity activity, CountryCodeBean codeBean) {
        if (codeBean == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("extra_coutry_codes", codeBean);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void setView(CountryCodeContract.View view) {
        this.view = view;
    }

    public void loadCountryCodes(Context context) {
        requestId = ApiClient.enqueue(null, new RequestCallback<Object>() {

            private List<CountryCodeBean> codes;

            @Override
            public void onSuccess(Object result) {
                // When the resource array was empty, codes is still null, so both this field and
                // the view receive null.
                countryCodes = codes;
                view.showCountryCodes(codes);
            }

            @Override
            public void run(Object param) throws AbsException {
                String[] cs = context.getResources().getStringArray(R.array.country_codes);
                if (cs != null && cs.length > 0) {
                    codes = new ArrayList<>(cs.length);
                    for (String code:cs) {
                        // each entry is "name/code/firstLetter"
                        String[] ps = code.trim().split("/");
                        // Example: "Brazil/55/B" yields name "Brazil", code "55" and firstLetter
                        // "B"; an entry that does not split into exactly three parts is skipped.
                        if (ps != null && ps.length == 3) {
                            CountryCodeBean bean = new CountryCodeBean();
                            bean.name = ps[0].trim();
                            bean.code = ps[1].trim();
                            bean.firstLetter = ps[2].trim();
                            codes.add(bean);
                        }
                    }
                }
            }

            @Override
            public void onError(Object error, AbsException exception) {

            }

        });
    }

    @Override
    public void start() {

    }

    public void onDestroy() {
        ApiClient.getInstance().getTaskQueue().cancel(requestId, true);
    }

    /**
     * Matching is a case-sensitive substring test on name or dial code, so "5" matches code "55"
     * and an empty string matches every entry; nothing is started while no codes are loaded.
     */
    public void filterCountryCodes(final String s) {
        if (countryCodes != null && !countryCodes.isEmpty()) {
            requestId = ApiClient.enqueue(null, new RequestCallback<Object>() {

                private List<CountryCodeBean> codes;

                @Override
                public void onSuccess(Object result) {
                    view.showSearchResult(codes);
                }

                @Override
                public void run(Object param) throws AbsException {
                    if (countryCodes != null && !countryCodes.isEmpty()) {
                        codes = new ArrayList<>();
                        for (CountryCodeBean bean:countryCodes) {
                            if (bean != null && (bean.name.contains(s) || bean.code.contains(s))) {
                                codes.add(bean);
                            }
                        }
                    }
                }

                @Override
                public void onError(Object error, AbsException exception) {

                }

            });
        }

    }

    /**
     * Returns 0 for "#" or when nothing is loaded, the index of the first entry whose firstLetter
     * equals letter, or -1 when none matches.
     */
    public int findPositionByLetter(String letter) {
        if ("#".equals(letter)) {
            return 0;
        }
        if (countryCodes == null) {
            return 0;
        }
        for (int i = 0; i < countryCodes.size(); i++) {
            if (countryCodes.get(i).firstLetter.toString().equals(letter))
                return i;
        }
        return -1;
    }

}
