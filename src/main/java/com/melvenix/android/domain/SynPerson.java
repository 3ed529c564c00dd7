package com.melvenix.android.domain;

import android.content.ContentValues;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person whose details changed, as the server lists them ("openaccess/user/changedPersons");
 * SynPersonTypeAdapter reads it. Stored as a row of PersonCacheItem.
 */
public class SynPerson {
    public PersonDetail person;

    public SynPerson(PersonDetail person) {
        this.person = person;
    }

    /** The PersonCacheItem row, marked synced; the person id and name are required, the rest as sent. */
    public ContentValues toCotentValues(boolean withJson) {
        ContentValues values = PersonCacheItem.values(person);
        // a colleague kept by the person sync (the caller card looks them up by it)
        values.put("sychFlag", 1);
        if (!withJson) {
            values.remove("json");
        }
        return values;
    }
}
