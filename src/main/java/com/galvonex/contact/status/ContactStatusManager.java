package com.galvonex.contact.status;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.loader.ContactLoader;
import com.galvonex.imsdk.util.ImThreadPool;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.util.EventBusHelper;

import java.util.Collections;
import java.util.List;

/**
 * Keeps colleagues' work status current: asks the server for the person and, when the status
 * differs from the stored one, stores the person and posts a StatusChangeEvent for them.
 */
public class ContactStatusManager {

    private static final ContactStatusManager INSTANCE = new ContactStatusManager();

    public static ContactStatusManager getInstance() {
        return INSTANCE;
    }

    public void queryStatus(final String personId) {
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        ImThreadPool.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                PersonDetail stored = PersonCache.getInstance().getPersonDetail(personId);
                String before = stored == null ? null : stored.workStatusJson;
                List<PersonDetail> fetched = ContactLoader.getInstance().fetch(Collections.singletonList(personId));
                if (fetched.isEmpty() || TextUtils.equals(before, fetched.get(0).workStatusJson)) {
                    return;
                }
                StatusChangeEvent event = new StatusChangeEvent();
                event.personId = personId;
                EventBusHelper.post(event);
            }
        });
    }
}
