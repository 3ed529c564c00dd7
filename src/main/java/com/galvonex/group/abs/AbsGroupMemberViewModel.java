/*
 * Loads a group's members off the main thread, orders them by pinyin initial with a letter index,
 * and searches them by name, pinyin or initials. load picks one source: a preset group, a cached
 * group by id, or a single user wrapped in a fake group. Every source feeds loadGroupMembers,
 * where a MemberLoadCallback from createLoadCallback can add, skip and post-process members.
 * Results reach the UI through LiveData: the member list with its index, an empty flag, search
 * results and a searching flag. The loaded list is also copied into members, which search
 * snapshots under the same lock; initialize must run before load.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtGroupInfo;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员UI的公共ViewModel
 */
public abstract class AbsGroupMemberViewModel extends AndroidViewModel {
    private static final String TAG = "AbsGroupMemberViewModel";
    /**
     * Latest published member list. Its writes and the copy taken in search lock on this list
     * itself, because loading and searching both run on worker threads.
     */
    protected List<PersonDetail> members;
    private Group presetGroup;
    /**
     * Filled only when the loaded group is an ext group; starts as null.
     */
    private HashMap<String, ExtGroupInfo> extGroupMap;
    private MutableLiveData<MemberListResult> memberResultLiveData;
    private MutableLiveData<SearchResult> searchResultLiveData;
    private MutableLiveData<Boolean> emptyLiveData;
    private MutableLiveData<Boolean> searchingLiveData;
    private String groupId;
    private String userId;
    /**
     * Group most recently passed to loadGroupMembers, including the fake one built for a single
     * user.
     */
    private Group currentGroup;

    public AbsGroupMemberViewModel(@NonNull Application application) {
        super(application);
        members = new ArrayList<>();
        memberResultLiveData = new MutableLiveData<>();
        searchResultLiveData = new MutableLiveData<>();
        emptyLiveData = new MutableLiveData<>();
        searchingLiveData = new MutableLiveData<>();
    }


    /**
     * Shared by all three load paths and run inside their subscribe bodies. The order of steps
     * matters. fillMembers adds extra entries first, and the loop then skips participants and
     * gives the rest sort letters. sort then orders everything, computing letters lazily for
     * filled entries that lack them. The letter index is built from that sorted order before
     * postProcess sees the list.
     */
    private void loadGroupMembers(final Group group, final ObservableEmitter<MemberListResult> emitter, final MemberLoadCallback callback) {
        currentGroup = group;
        if (currentGroup.isExtGroup()) {
            extGroupMap = PersonCache.getInstance().loadExtGroupMap(group);
        }
        List<PersonDetail> memberList = new ArrayList<>();
        callback.fillMembers(group, memberList);
        for (PersonDetail personDetail : group.paticipant) {
            if (callback.shouldSkip(personDetail)) {
                continue;
            }

            computeSortLetter(personDetail);

            memberList.add(personDetail);
        }

        sort(memberList);

        Pair<String[], Map<String, Integer>> indexResult = buildLetterIndex(memberList);

        callback.postProcess(memberList);

        // Publish the finished list under the lock so a search taking its snapshot never sees it
        // half-replaced.
        synchronized (members) {
            members.clear();
            members.addAll(memberList);
        }


        MemberListResult memberResult = new MemberListResult(memberList, indexResult.second, indexResult.first, extGroupMap);

        // One value then completion; the Consumer passed to AsyncTaskUtils.execute receives it.
        emitter.onNext(memberResult);
        emitter.onComplete();
    }

    /**
     * Used when only userId is set: shows that one person as a one-member fake group whose groupId
     * is the user id.
     */
    private void loadSingleUser(final MemberLoadCallback callback) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<MemberListResult>() {
            @Override
            public void subscribe(ObservableEmitter<MemberListResult> emitter) throws Exception {
                PersonDetail personDetail = Cache.getPersonDetail(userId);
                // Unknown person: raise the empty flag with postValue, which LiveData accepts off
                // the main thread, and complete without a value so the Consumer is not called.
                if (personDetail == null) {
                    emptyLiveData.postValue(true);
                    emitter.onComplete();
                    return;
                }


                Group group = new Group();
                group.groupType = 1;
                group.isFake = true;

                group.groupName = personDetail.name;
                group.paticipant = new ArrayList<>();
                group.paticipant.add(personDetail);
                group.paticipantIds = new ArrayList<>();
                group.paticipantIds.add(personDetail.id);

                group.groupId = userId;

                loadGroupMembers(group, emitter, callback);

            }
        }, new Consumer<MemberListResult>() {
            @Override
            public void accept(MemberListResult memberListResult) throws Exception {
                memberResultLiveData.setValue(memberListResult);
            }
        });
    }

    /**
     * Loads the group for groupId from Cache; among the load paths, only this one calls the
     * onMembersLoaded hook after publishing.
     */
    private void loadCachedGroup(final MemberLoadCallback callback) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<MemberListResult>() {

            @Override
            public void subscribe(ObservableEmitter<MemberListResult> emitter) throws Exception {
                Group group = Cache.loadGroup(groupId);
                // No cached group: same empty handling as in loadSingleUser.
                if (group == null) {
                    emptyLiveData.postValue(true);
                    emitter.onComplete();
                    return;
                }

                loadGroupMembers(group, emitter, callback);
            }
        }, new Consumer<MemberListResult>() {
            @Override
            public void accept(MemberListResult memberListResult) throws Exception {
                memberResultLiveData.setValue(memberListResult);

                onMembersLoaded();
            }


        });
    }


    /**
     * load takes this path only when presetGroup is non-null, so the group is used as given
     * without a cache lookup.
     */
    private void loadPresetGroup(final MemberLoadCallback callback) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<MemberListResult>() {
            @Override
            public void subscribe(ObservableEmitter<MemberListResult> emitter) throws Exception {
                Group group = presetGroup;
                loadGroupMembers(group, emitter, callback);
            }
        }, new Consumer<MemberListResult>() {
            @Override
            public void accept(MemberListResult memberListResult) throws Exception {
                memberResultLiveData.setValue(memberListResult);
            }
        });
    }

    /**
     * 计算sortLetter
     */
    protected void computeSortLetter(PersonDetail personDetail) {
        // Fills pinyin from the name when it is empty, then takes the first pinyin character
        // upper-cased; anything outside A–Z becomes "#". For example, pinyin "zhang san" gives
        // "Z", and pinyin starting with "1" gives "#". An empty name sets pinyin to "" and
        // sortLetter to "#". An existing pinyin is kept unchanged.
        String sortLetter = "";
        if (TextUtils.isEmpty(personDetail.pinyin)) {
            if (TextUtils.isEmpty(personDetail.name)) {
                personDetail.pinyin = "";
                sortLetter = "#";
            } else {
                personDetail.pinyin = PinyinUtils.getPinyin(personDetail.name);
            }
        }

        // Skipped when the empty-name branch already chose "#"; if PinyinUtils yields an empty
        // string the letter stays empty and falls through to "#" below.
        if (!TextUtils.isEmpty(personDetail.pinyin) && TextUtils.isEmpty(sortLetter)) {
            sortLetter = personDetail.pinyin.toUpperCase().substring(0, 1);
        }

        if (!sortLetter.matches("[A-Z]")) {
            personDetail.sortLetter = "#";
        } else {
            personDetail.sortLetter = sortLetter;
        }
    }


    /**
     * Copies memberList into members under the lock and wraps it with the index and current
     * extGroupMap, the same publishing step loadGroupMembers does inline.
     */
    protected MemberListResult buildMemberResult(List<PersonDetail> memberList, Pair<String[], Map<String, Integer>> indexResult) {
        synchronized (members) {
            members.clear();
            members.addAll(memberList);
        }

        return new MemberListResult(memberList, indexResult.second, indexResult.first, extGroupMap);
    }

    public void setPresetGroup(Group presetGroup) {
        this.presetGroup = presetGroup;
    }

    /**
     * Sets the three sources load chooses from; call before load.
     */
    public void initialize(String groupId, String userId, Group presetGroup) {
        this.groupId = groupId;
        this.userId = userId;
        this.presetGroup = presetGroup;
    }

    /**
     * Chooses one source in priority order: presetGroup, then groupId, then userId. With none of
     * them, the empty flag is set directly on the calling thread. Each load gets a new callback
     * from createLoadCallback.
     */
    public final void load() {
        if (presetGroup != null) {
            loadPresetGroup(createLoadCallback());
        } else if (!TextUtils.isEmpty(groupId)) {
            loadCachedGroup(createLoadCallback());
        } else if (!TextUtils.isEmpty(userId)) {
            loadSingleUser(createLoadCallback());
        } else {
            emptyLiveData.setValue(true);
        }
    }

    public MutableLiveData<MemberListResult> getMemberResultLiveData() {
        return memberResultLiveData;
    }

    public MutableLiveData<SearchResult> getSearchResultLiveData() {
        return searchResultLiveData;
    }

    public MutableLiveData<Boolean> getEmptyLiveData() {
        return emptyLiveData;
    }

    public MutableLiveData<Boolean> getSearchingLiveData() {
        return searchingLiveData;
    }

    /**
     * Override to customise skipping, extra entries or post-processing; the default callback
     * changes nothing.
     */
    protected MemberLoadCallback createLoadCallback() {
        return new DefaultLoadCallback();
    }

    /**
     * Hook run after a cached group's result is set; empty by default.
     */
    protected void onMembersLoaded() {
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * 匹配额外的搜索
     *
     * @return 默认返回false
     */
    protected boolean matchesSearch(PersonDetail memberDetail, String queryText) {
        // Called last for each member that the name, pinyin and initials tests did not match, with
        // the trimmed lower-case keyword.
        return false;
    }

    /**
     * Maps each sort letter to the index of its first member. The LinkedHashMap keeps insertion
     * order, so the letters array follows list order. Example: letters A, A, B, # give {A=0, B=2,
     * #=3} and [A, B, #]. loadGroupMembers calls it on the sorted list, so each value is where
     * that letter's section starts.
     */
    protected Pair<String[], Map<String, Integer>> buildLetterIndex(List<PersonDetail> memberList) {
        Map<String, Integer> sectionPositionMap = new LinkedHashMap<>();
        for (int i = 0; i < memberList.size(); i++) {
            PersonDetail member = memberList.get(i);
            String sortLetter = member.sortLetter;
            if (!sectionPositionMap.containsKey(sortLetter)) {
                sectionPositionMap.put(sortLetter, i);
            }
        }

        String[] letters = sectionPositionMap.keySet().toArray(new String[0]);
        return Pair.create(letters, sectionPositionMap);
    }

    /**
     * Filters members by a trimmed, lower-cased keyword; queryText must not be null because trim
     * is called on it. A blank keyword republishes the full members list and sets searching to
     * true on the calling thread. Otherwise the filter runs on a worker and its result sets
     * searching to false.
     */
    public void search(final String queryText) {
        final String keyword = queryText.trim().toLowerCase();

        if (TextUtils.isEmpty(keyword)) {
            searchResultLiveData.setValue(new SearchResult(members));
            searchingLiveData.setValue(true);
            return;
        }

        AsyncTaskUtils.execute(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<PersonDetail> result = new ArrayList<>();
                List<PersonDetail> snapshot;
                // Copy under the lock so a reload replacing members cannot change the list
                // mid-loop.
                synchronized (members) {
                    snapshot = new ArrayList<>(members);
                }
                for (PersonDetail member : snapshot) {
                    // First test: the name contains the keyword, or the pinyin with spaces removed
                    // does, so "zhang san" matches "zhangs".
                    if ((!TextUtils.isEmpty(member.name) && member.name.contains(keyword)) ||
                            (!TextUtils.isEmpty(member.pinyin) && member.pinyin.replace(" ", "").contains(keyword))) {
                        result.add(member);
                        continue;
                    }

                    // Second test: initials of the space-separated pinyin syllables, e.g. "zhang
                    // san" gives "zs"; the split result is cached on the member in pinyins.
                    if (!TextUtils.isEmpty(member.pinyin)) {
                        if (member.pinyins == null) {
                            member.pinyins = member.pinyin.split(" ");
                        }

                        if (member.pinyins.length > 0) {
                            StringBuilder pinyinAcronym = new StringBuilder();
                            for (String pinyin : member.pinyins) {
                                if (pinyin.length() > 0) {
                                    pinyinAcronym.append(pinyin.substring(0, 1));
                                }
                            }

                            if (pinyinAcronym.indexOf(keyword) >= 0) {
                                result.add(member);
                                continue;
                            }
                        }
                    }

                    if (matchesSearch(member, keyword)) {
                        result.add(member);
                        continue;
                    }


                }

                emitter.onNext(result);
                emitter.onComplete();

            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> memberDetails) throws Exception {
                searchingLiveData.setValue(false);
                searchResultLiveData.setValue(new SearchResult(memberDetails));

            }


        });
    }


    /**
     * Orders members by lower-cased pinyin, placing every "#" member after all lettered ones; "#"
     * members are ordered by pinyin among themselves. Members lacking a sortLetter or pinyin get
     * them computed inside the comparator, which covers entries added by fillMembers.
     */
    protected void sort(List<PersonDetail> list) {
        Collections.sort(list, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail p1, PersonDetail p2) {
                if (TextUtils.isEmpty(p1.sortLetter) || TextUtils.isEmpty(p1.pinyin)) {
                    computeSortLetter(p1);
                }

                if (TextUtils.isEmpty(p2.sortLetter) || TextUtils.isEmpty(p2.pinyin)) {
                    computeSortLetter(p2);
                }

                if (p1 == p2) {
                    return 0;
                }

                // Example: a member with letter L and pinyin "li" sorts before any "#" member,
                // whatever that member's pinyin.
                boolean isEqual = TextUtils.equals(p1.sortLetter, "#") && TextUtils.equals(p2.sortLetter, "#");
                if (isEqual) {
                    return p1.pinyin.toLowerCase().compareTo(p2.pinyin.toLowerCase());
                } else if (TextUtils.equals(p1.sortLetter, "#")) {
                    return 1;
                } else if (TextUtils.equals(p2.sortLetter, "#")) {
                    return -1;
                } else {
                    return p1.pinyin.toLowerCase().compareTo(p2.pinyin.toLowerCase());
                }
            }
        });
    }

    /**
     * Customisation points for loadGroupMembers, all called on the loading thread: fillMembers
     * before the participant loop, shouldSkip per participant, postProcess after sorting and
     * indexing.
     */
    public interface MemberLoadCallback {
        @WorkerThread
        boolean shouldSkip(PersonDetail personDetail);

        @WorkerThread
        void fillMembers(Group group, List<PersonDetail> memberList);

        @WorkerThread
        void postProcess(List<PersonDetail> memberList);
    }

    /**
     * No-op callback: adds nothing, skips nobody and leaves the list as sorted; as an inner class,
     * each instance belongs to a view model.
     */
    public class DefaultLoadCallback implements MemberLoadCallback {
        protected DefaultLoadCallback() {
        }

        @Override
        public boolean shouldSkip(PersonDetail personDetail) {
            return false;
        }

        @Override
        public void fillMembers(Group group, List<PersonDetail> memberList) {
        }

        @Override
        public void postProcess(List<PersonDetail> memberList) {
        }
    }
}
