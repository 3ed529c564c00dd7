package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.SearchInfo;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Search history: a hit that was opened is kept once (found again, it moves to the top under the newer word), per type. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private static SearchInfo person(String id, String name) {
        SearchInfo info = new SearchInfo();
        info.person = new PersonDetail();
        info.person.id = id;
        info.person.name = name;
        info.searchType = 1;
        return info;
    }

    private static List<SearchHistory> history(SearchHistoryRepo repo, int... types) throws InterruptedException {
        AtomicReference<List<SearchHistory>> seen = new AtomicReference<>();
        Integer[] boxed = Arrays.stream(types).boxed().toArray(Integer[]::new);
        repo.queryHistory("102", "p1", Arrays.asList(boxed)).observeForever(seen::set);
        long end = System.currentTimeMillis() + 5000;
        while (seen.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return seen.get();
    }

    @Test
    public void anOpenedHitIsKeptOnceAndTheNewestComesFirst() throws Exception {
        SearchHistoryRepo repo = SearchHistoryRepo.getInstance2();
        repo.saveSearch("102", "p1", "ben", person("p2", "Ben Ito")).subscribeOn(Schedulers.io()).blockingAwait();
        Thread.sleep(5);
        repo.saveSearch("102", "p1", "cleo", person("p3", "Cleo Park")).subscribeOn(Schedulers.io()).blockingAwait();
        Thread.sleep(5);
        repo.saveSearch("102", "p1", "ito", person("p2", "Ben Ito")).subscribeOn(Schedulers.io()).blockingAwait();

        List<SearchHistory> kept = history(repo, 1);
        assertEquals(2, kept.size());
        assertEquals("p2", kept.get(0).getSearchInfoId());
        assertEquals("ito", kept.get(0).getKeyWord());
        assertEquals("Ben Ito", ((SearchInfo) kept.get(0).getSearchInfo()).person.name);
        assertEquals("p3", kept.get(1).getSearchInfoId());
        assertTrue(history(repo, 2).isEmpty());

        repo.deleteHistories(Collections.singletonList(kept.get(1))).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(1, history(repo, 1).size());
    }
}
