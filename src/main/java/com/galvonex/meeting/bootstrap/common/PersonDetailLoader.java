/*
 * Supplies the meeting module with people. Single and batch lookups go to the local PersonCache,
 * and ids the cache lacks are fetched with a synchronous call; a separate async request returns a
 * school's user ids. Cached people are found either by wbUserId or by a person id made of the user
 * id plus an external suffix. getPersonList and getPerson try the cache, fetch what is missing
 * through ActivityNavigator.loadPersonsSync, then read the cache again.
 */
package com.galvonex.meeting.bootstrap.common;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.message.openserver.QueryWbUserIdsRequest;
import com.dornemex.eas.eclite.message.openserver.QueryWbUserIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.context.AccountConstants;
import com.galvonex.meeting.common.callback.PersonRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PersonDetailLoader implements PersonRepository {
    @Override
    public void loadPersonDetail(String userId, PersonCallback callback) {
        com.galvonex.utils.PersonDetailLoader.loadPerson(userId, new com.galvonex.utils.PersonDetailLoader.Callback() {
            @Override
            public void onLoaded(String userId, PersonDetail personDetail) {
                // The callback fires only when a detail was found; on a miss the caller gets no
                // call at all.
                if (personDetail != null) {
                    callback.onPerson(personDetail);
                }
            }
        });
    }
    @Override
    public void loadPersonIds(String schoolId, final IdsCallback callback) {
        QueryWbUserIdsRequest request = new QueryWbUserIdsRequest();
        request.setId(schoolId);
        request.setToken(AppContext.getInstance().getOpenToken());
        NetClient.send(request, new QueryWbUserIdsResponse(), new SimpleCallback<Response>(){
            @Override
            public void onResult(Response result) {
                // On a failed response the callback is never called.
                if (!result.isOk()) {
                    return;
                }
                QueryWbUserIdsResponse xtQueryWbUserAndOpenIdsRequest = (QueryWbUserIdsResponse) result;
                callback.onSuccess(xtQueryWbUserAndOpenIdsRequest.getResult());
            }
        });
    }
    @Override
    public List<PersonDetail> getPersonList(List<String> userIds) {
        // Null or empty input returns a new empty list without touching the cache.
        if (CollectionUtils.isEmpty(userIds)) {
            return new ArrayList<>();
        }
        List<PersonDetail> allPersons = PersonCache.getInstance().queryByWbUserIds(userIds, false, true);
        if (allPersons == null) {
            allPersons = new ArrayList<>();
        }
        // Only the counts are compared: if the cache matched as many people as ids were asked for,
        // the list is returned as it is.
        if (allPersons.size() == userIds.size()) {
            return allPersons;
        }
        // Example: for ids [a, b, c] with only a cached by wbUserId, this leaves [b, c], which
        // become [b+suffix, c+suffix] for a second cache lookup by person id.
        List<String> noloadPersonIds = new ArrayList<>(userIds);

        for (PersonDetail personDetail : allPersons) {
            noloadPersonIds.remove(personDetail.wbUserId);
        }
        List<String> noloadExtPersonIds = new ArrayList<>();
        for (String noloadPersonId : noloadPersonIds) {
            noloadExtPersonIds.add(noloadPersonId + AppConfig.extSuffix);
        }

        //优先加载本地数据
        List<PersonDetail> extPersonList = loadPersonDetails(noloadExtPersonIds);
        if (extPersonList != null) {
            allPersons.addAll(extPersonList);
            // Every remaining person was found under the suffixed id, so no fetch is needed.
            if (extPersonList.size() == noloadExtPersonIds.size()) {
                return allPersons;
            }
            for (PersonDetail personDetail : extPersonList) {
                // Whatever stays in this list after the removals is fetched and then read back
                // from the cache below.
                noloadExtPersonIds.remove(personDetail.id);
            }

        }

        // Blocks until the missing people are loaded, then queries the cache again; anyone still
        // absent is left out of the result.
        fetchPersons2(noloadExtPersonIds);
        extPersonList = loadPersonDetails(noloadExtPersonIds);
        if (extPersonList != null) {
            allPersons.addAll(extPersonList);
        }
        return allPersons;
    }



    private List<PersonDetail> loadPersonDetails(List<String> personIds) {
        return PersonCache.getInstance().queryByIds(personIds, true);
    }

    private void fetchPersons2(List<String> noloadExtPersonIds) {
        ActivityNavigator.loadPersonsSync(noloadExtPersonIds);
    }

    @Override
    public void fetchPersons(List<String> personIds) {
        ActivityNavigator.loadPersonsSync(personIds);
    }

    @Override
    public PersonDetail getPerson(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        PersonDetail personDetail = findPerson(userId);
        if (personDetail == null) {
            // On a miss this fetches and then rereads by suffixed id, so it can still return null.
            // An id that carries the suffix already (a voice meeting's account) gets it once.
            String plainId = userId.replaceFirst(AccountConstants.extSuffix + "$", "");
            fetchPersonById(plainId);
            return PersonCache.getInstance().getPersonById(plainId + AccountConstants.extSuffix);
        } else {
            return personDetail;
        }
    }

    @Override
    public PersonDetail findPerson(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userId.endsWith(AccountConstants.extSuffix)) {
            // replace removes every occurrence of the suffix, not only the trailing one.
            userId = userId.replace(AccountConstants.extSuffix, "");
        }
        PersonDetail p = PersonCache.getInstance().getPersonByWbUserId(userId);
        // Looks up the wbUserId first and then the suffixed person id, so either form of the id
        // finds the same person.
        return p == null ? PersonCache.getInstance().getPersonById(userId + AccountConstants.extSuffix) : p;
    }

    private void fetchPersonById(String userId) {
        // Fetches by an id suffixed with AppConfig.extSuffix, through the same path that
        // getPersonList uses.
        LinkedList<String> ids = new LinkedList<>(Collections.singletonList(userId + AppConfig.extSuffix));
        fetchPersons2(ids);
    }
}
