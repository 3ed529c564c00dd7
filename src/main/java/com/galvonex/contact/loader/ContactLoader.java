package com.galvonex.contact.loader;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.GetPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.imsdk.util.ImThreadPool;
import com.melvenix.android.dao.PersonCache;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Colleagues by id: from the local person store when known there, else from the server
 * ("openaccess/person/getPersonInfos"), whose answer is stored for the next time.
 */
public class ContactLoader {

    public interface PersonDetailCallback {
        void onPersonLoaded(PersonDetail person);
    }

    private static final ContactLoader INSTANCE = new ContactLoader();

    public static ContactLoader getInstance() {
        return INSTANCE;
    }

    /** The person, on the main thread; null when neither the store nor the server knows the id. */
    public void loadPerson(final String personId, final PersonDetailCallback callback) {
        ImThreadPool.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                PersonDetail person = PersonCache.getInstance().getPersonDetail(personId);
                if (person == null) {
                    List<PersonDetail> fetched = fetch(Collections.singletonList(personId));
                    person = fetched.isEmpty() ? null : fetched.get(0);
                }
                final PersonDetail result = person;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPersonLoaded(result);
                    }
                });
            }
        });
    }

    /**
     * Fetches the persons from the server and stores them (type 1: colleagues of the company);
     * false when the server did not answer them. Nothing to fetch counts as success.
     */
    public boolean loadPersons(List<String> personIds, int type) {
        return fetch(personIds, new ArrayList<PersonDetail>());
    }

    /** Runs on the caller's thread. */
    public List<PersonDetail> fetch(List<String> personIds) {
        List<PersonDetail> persons = new ArrayList<>();
        fetch(personIds, persons);
        return persons;
    }

    private boolean fetch(List<String> personIds, List<PersonDetail> persons) {
        if (personIds == null || personIds.isEmpty()) {
            return true;
        }
        GetPersonsByIdsRequest request = new GetPersonsByIdsRequest();
        request.ids = new JSONArray(personIds).toString();
        GetPersonsByIdsResponse response = NetClient.execute(request, new GetPersonsByIdsResponse());
        if (response.isOk() && response.persons != null) {
            for (PersonInfo info : response.persons) {
                if (info != null) {
                    persons.add(info.parserToPerson(null));
                }
            }
            PersonCache.getInstance().saveAll(persons, false);
        }
        return response.isOk();
    }
}
