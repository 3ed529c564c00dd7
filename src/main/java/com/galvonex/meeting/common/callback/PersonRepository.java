/*
 * Person lookup: synchronous single and list lookups by user id, a fetch that returns nothing, and
 * callback-based loads of a room's member ids and of one person's detail.
 */
package com.galvonex.meeting.common.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 人员加载接口
 */
public interface PersonRepository {
    PersonDetail findPerson(String userId);

    PersonDetail getPerson(String userId);

    void fetchPersons(List<String> userIds);

    List<PersonDetail> getPersonList(List<String> userIds);

    void loadPersonIds(String roomId, IdsCallback callback);

    interface IdsCallback {
        void onSuccess(List<String> userIds);
    }

    void loadPersonDetail(String userId, PersonCallback callback);

    interface PersonCallback {
        void onPerson(PersonDetail personDetail);
    }
}
