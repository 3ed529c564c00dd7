package com.melvenix.android.dao;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.context.AccountConstants;
import com.galvonex.domain.ExtGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The cached persons (colleagues, external contacts, public accounts) as the screens look them
 * up: by id, by open id, by weibo user id, by phone; kept in the store's PersonCacheItem table.
 * An external person's id carries the ext suffix; the "ext" flags look a plain id up as such.
 */
public class PersonCache {

    private static final PersonCache INSTANCE = new PersonCache();

    public static PersonCache getInstance() {
        return INSTANCE;
    }

    public static PersonCache instance() {
        return INSTANCE;
    }

    private static String key(String id, boolean ext) {
        if (id == null || !ext || id.endsWith(AccountConstants.EXT_ID_SUFFIX)) {
            return id;
        }
        return id + AccountConstants.EXT_ID_SUFFIX;
    }

    // ------------------------------------------------------------------ one person

    public PersonDetail getPerson(String personId) {
        return PersonCacheItem.getPersonDetail(personId);
    }

    public PersonDetail getPerson(String personId, boolean ext) {
        return PersonCacheItem.getPersonDetail(key(personId, ext));
    }

    public PersonDetail getPersonDetail(String personId) {
        return getPerson(personId);
    }

    public PersonDetail getPersonDetail(String personId, boolean ext) {
        return getPerson(personId, ext);
    }

    public PersonDetail getPersonById(String personId) {
        return getPerson(personId);
    }

    public PersonDetail getById(String personId) {
        return getPerson(personId);
    }

    public PersonDetail get(String personId) {
        return getPerson(personId);
    }

    public PersonDetail findPerson(String personId) {
        return getPerson(personId);
    }

    /** An external contact by the id the external system gives (stored with the ext suffix). */
    public PersonDetail getPersonByExtId(String extUserId) {
        return getPerson(extUserId, true);
    }

    /** The person whose user name (account alias) is the given one. */
    public PersonDetail getPersonByAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        for (PersonDetail person : PersonCacheItem.query(null, null, null)) {
            if (alias.equals(person.userName)) {
                return person;
            }
        }
        return null;
    }

    public PersonDetail getPersonByOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        for (PersonDetail person : PersonCacheItem.query(null, null, null)) {
            if (openId.equals(person.oid)) {
                return person;
            }
        }
        return null;
    }

    public PersonDetail getPersonByWbUserId(String wbUserId) {
        List<PersonDetail> found = queryByWbUserIds(java.util.Collections.singletonList(wbUserId), false, false);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A person of the given default phone: external contacts or colleagues as ext says. */
    public PersonDetail findByDefaultPhone(String phone, boolean ext) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        for (PersonDetail person : PersonCacheItem.query("defaultPhone=?", new String[]{phone}, null)) {
            if (person.isExtPerson() == ext) {
                return person;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ several persons

    /** The cached persons of the ids, in the ids' order; ids not cached are left out. */
    public List<PersonDetail> queryByIds(List<String> ids, boolean ext) {
        List<PersonDetail> persons = new ArrayList<>();
        if (ids == null) {
            return persons;
        }
        for (String id : ids) {
            PersonDetail person = getPerson(id, ext);
            if (person != null) {
                persons.add(person);
            }
        }
        return persons;
    }

    public List<PersonDetail> getPersonsByIds(List<String> ids) {
        return queryByIds(ids, false);
    }

    public List<PersonDetail> getPersonDetails(List<String> ids, boolean ext, boolean withSelf) {
        return queryByIds(ids, ext);
    }

    public List<PersonDetail> getPersons(List<String> ids, boolean ext, boolean withSelf) {
        return queryByIds(ids, ext);
    }

    public List<PersonDetail> queryPersons(List<String> ids, boolean ext, boolean withSelf) {
        return queryByIds(ids, ext);
    }

    /** The persons of the ids as members of the group (external ones where the group is external). */
    public LinkedList<PersonDetail> queryPersons(Group group, List<String> ids) {
        return new LinkedList<>(queryByIds(ids, group != null && group.isExtGroup()));
    }

    public List<PersonDetail> queryByWbUserIds(List<String> wbUserIds, boolean ext, boolean withSelf) {
        List<PersonDetail> persons = new ArrayList<>();
        if (wbUserIds == null || wbUserIds.isEmpty()) {
            return persons;
        }
        for (PersonDetail person : PersonCacheItem.query(null, null, null)) {
            if (person.wbUserId != null && wbUserIds.contains(person.wbUserId)) {
                persons.add(person);
            }
        }
        return persons;
    }

    /** Persons matching a where clause (given SQL) with its values. */
    public List<PersonDetail> queryBySql(String where, String... args) {
        return PersonCacheItem.query(where, args, null);
    }

    /** Per member of the group (by person id): the member's team and work status, from the cached persons. */
    public HashMap<String, ExtGroupInfo> loadExtGroupMap(Group group) {
        HashMap<String, ExtGroupInfo> map = new HashMap<>();
        if (group == null || group.paticipantIds == null) {
            return map;
        }
        for (PersonDetail person : queryByIds(group.paticipantIds, group.isExtGroup())) {
            ExtGroupInfo info = new ExtGroupInfo();
            info.teamName = person.company_name;
            info.workStatus = person.workStatus;
            map.put(person.id, info);
        }
        return map;
    }

    public HashMap<String, ExtGroupInfo> getGroupPersonMap(Group group) {
        return loadExtGroupMap(group);
    }

    // ------------------------------------------------------------------ saving

    public void savePerson(PersonDetail person) {
        PersonCacheItem.insertOrUpdate(person);
    }

    public void savePerson(PersonDetail person, boolean ext) {
        if (person != null && ext) {
            person.id = key(person.id, true);
        }
        PersonCacheItem.insertOrUpdate(person);
    }

    public void save(PersonDetail person) {
        savePerson(person);
    }

    public void savePersonDetail(PersonDetail person) {
        savePerson(person);
    }

    public void cachePerson(PersonDetail person) {
        savePerson(person);
    }

    public void updatePerson(PersonDetail person) {
        savePerson(person);
    }

    public void saveAll(List<PersonDetail> persons, boolean ext) {
        if (persons == null) {
            return;
        }
        for (PersonDetail person : persons) {
            savePerson(person, ext);
        }
    }

    public void savePersons(List<PersonDetail> persons, Group group) {
        saveAll(persons, group != null && group.isExtGroup());
    }

    /** Notes when the user last talked with the person (the recent contacts' order). */
    public void updateLastContactTime(String personId, String time) {
        PersonDetail person = getPerson(personId);
        if (person != null) {
            person.lastUseTime = time;
            PersonCacheItem.insertOrUpdate(person);
        }
    }

    /** Takes the person off the recent contacts. */
    public void removeRecentContact(String personId) {
        updateLastContactTime(personId, null);
    }

    /** Whether the company's cached colleagues (external persons left out) are fewer than the limit. */
    public boolean isWithinLimit(int limit) {
        int count = 0;
        for (PersonDetail person : PersonCacheItem.query(null, null, null)) {
            if (person.id != null && !person.id.endsWith(AccountConstants.EXT_ID_SUFFIX)) {
                count++;
            }
        }
        return count < limit;
    }
}
