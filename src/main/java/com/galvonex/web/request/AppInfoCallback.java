/*
 * Handles a successful CsPubAppModel response and may load the service account's person detail
 * before handing the model to the subclass. onSuccess routes into processCsPubApp. That method
 * first lets the parent callback see the model. When the model enables the service and carries
 * both a service id and event data, it reads the person detail from PersonCache, or from the
 * network on a background task, and stores it on the model. handleCsPubApp then runs once that
 * work emits. In every other case handleCsPubApp runs at once.
 */
package com.galvonex.web.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.GetPersonDetailResponse;
import com.dornemex.eas.eclite.message.GetPersonDetailRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonCache;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.web.request.model.CsPubAppModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public abstract class AppInfoCallback extends MeetingResponseCallback<CsPubAppModel> {
    protected void processCsPubApp(final CsPubAppModel model) {
        // Runs before any lookup, so the parent callback sees the model before the person detail
        // is set.
        super.onSuccess(model);

        final String serPubId = model.getfSerPubID();
        // Only fUseService == 1 starts the lookup. Any other value, an empty service id or empty
        // event data sends the model straight to handleCsPubApp.
        if (model.getfUseService() == 1
                && !TextUtils.isEmpty(serPubId) && !TextUtils.isEmpty(model.getfEventData())) {
            AsyncTaskUtils.runInBackground(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    PersonDetail personDetail = PersonCache.getInstance().getPersonDetail(serPubId);
                    // The network is used only on a cache miss. A failed response leaves
                    // personDetail null, and that null is still stored on the model.
                    if (personDetail == null) {
                        GetPersonDetailRequest personDetailRequest = new GetPersonDetailRequest(serPubId);
                        GetPersonDetailResponse response = new GetPersonDetailResponse();
                        NetClient.execute(personDetailRequest, response);
                        if (response.isOk()) {
                            personDetail = response.getPersonDetail();
                        }
                        // Only non-null results are cached, so a later call for the same id can
                        // skip the request.
                        if (personDetail != null) {
                            PersonCache.getInstance().savePersonDetail(personDetail);
                        }
                    }
                    model.setfSerPubPersonDetail(personDetail);
                    // The emitted empty string is only a signal. The consumer ignores it and
                    // passes on the model it captured.
                    e.onNext("");
                    e.onComplete();
                }
            }, new Consumer() {
                @Override
                public void accept(Object s) throws Exception {
                    handleCsPubApp(model);
                }
            });
        } else {
            handleCsPubApp(model);
        }
    }

    @Override
    protected void onSuccess(CsPubAppModel model) {
        processCsPubApp(model);
    }

    /**
     * Receives the model after any person-detail lookup has finished. The detail may be null.
     */
    protected abstract void handleCsPubApp(CsPubAppModel model);
}
