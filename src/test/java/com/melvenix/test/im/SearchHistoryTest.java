package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.SearchInfo;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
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

    /**
     * The history an earlier version kept (search_db version 1, before the company column): the first use after the
     * update brings the table to this version's shape (Migration1To2, checked by Room's validateMigration). The old
     * row stays, under no company, so no list shows it; a new search is kept and listed.
     */
    @Test
    public void anEarlierVersionsHistoryIsBroughtUpToDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase earlier = context.openOrCreateDatabase("search_db", Context.MODE_PRIVATE, null);
        earlier.execSQL("CREATE TABLE recent_searches (id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT, keyWord TEXT,"
                + " updateTime INTEGER, searchType INTEGER, searchInfoId TEXT, searchInfo BLOB)");
        earlier.execSQL("INSERT INTO recent_searches (personId, keyWord, updateTime, searchType, searchInfoId)"
                + " VALUES ('p1', 'cleo', 1, 1, 'p3')");
        earlier.setVersion(1);
        earlier.close();
        // the repository as the app's first use of the history makes it (one a process: the tests' own is open)
        Constructor<SearchHistoryRepo> first = SearchHistoryRepo.class.getDeclaredConstructor(Context.class);
        first.setAccessible(true);
        SearchHistoryRepo repo = first.newInstance(context);

        repo.saveSearch("102", "p1", "ben", person("p2", "Ben Ito")).subscribeOn(Schedulers.io()).blockingAwait();
        List<SearchHistory> kept = history(repo, 1);
        assertEquals(1, kept.size());
        assertEquals("p2", kept.get(0).getSearchInfoId());
        SQLiteDatabase now = context.openOrCreateDatabase("search_db", Context.MODE_PRIVATE, null);
        try (Cursor old = now.rawQuery("SELECT keyWord FROM recent_searches WHERE eId IS NULL", null)) {
            assertTrue(old.moveToFirst());
            assertEquals("cleo", old.getString(0));
        }
        assertEquals(2, now.getVersion());
    }
}

