package com.galvonex.utils;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Collections;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Requests that screens send in one line and read on the main thread.
 */
public final class RequestHelper {

    private RequestHelper() {
    }

    /**
     * Fetches the whole phone number of a person ("openaccess/person/phone"), whose number the
     * screens show masked, and hands the answer to the consumer on the main thread.
     */
    public static void fetch(Consumer<Response<String>> consumer, String personId) {
        NetworkClient.getInstance().rxRequest(new PersonPhoneRequest(personId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Functions.emptyConsumer());
    }

    private static final class PersonPhoneRequest extends Request<String> {
        private final String personId;

        PersonPhoneRequest(String personId) {
            super(GET, "openaccess/person/phone", null);
            this.personId = personId;
        }

        @Override
        public Map<String, String> getParams() {
            return Collections.singletonMap("personId", personId);
        }

        @Override
        protected boolean needOpenTokenInHeader() {
            return true;
        }

        @Override
        protected String parse(String data) {
            return data;
        }
    }
}
