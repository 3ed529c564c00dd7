package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.base.BaseSearchAdapter;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.SearchMainActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import com.galvonex.im.chat.ui.ChatActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Global search: the message tab's search opens the search screen; a
 * typed name lists the company's people who match it; emptying the keyword takes them away.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GlobalSearchTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** The search screen as the message tab's search opens it. */
    private static SearchMainActivity openSearch() {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) home.findViewById(R.id.txtSearchedit).getParent()).performClick();
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static EditText keywordOf(SearchMainActivity search) {
        return (EditText) ((ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aTypedNameListsThePeopleWhoMatch() throws Exception {
        SearchMainActivity search = openSearch();
        EditText keyword = keywordOf(search);
        keyword.setText("Ben");
        ListView results = search.findViewById(R.id.search_listview);
        BaseSearchAdapter adapter = (BaseSearchAdapter) results.getAdapter();
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (SearchInfo info : adapter.getDataList()) {
            names.add(info.person.name);
        }
        assertTrue(names.contains("Ben Ito"));
        for (String name : names) {
            assertTrue(name, name.contains("Ben"));
        }
    }

    @Test
    public void emptyingTheKeywordTakesTheResultsAway() throws Exception {
        SearchMainActivity search = openSearch();
        EditText keyword = keywordOf(search);
        BaseSearchAdapter adapter = (BaseSearchAdapter) ((ListView) search.findViewById(R.id.search_listview)).getAdapter();
        keyword.setText("Ben");
        await(() -> adapter.getCount() > 0);

        keyword.setText("");
        await(() -> adapter.getCount() == 0);
    }

    /** The search screen, once it shows Ben, a person opened from an earlier search, in its history. */
    private static SearchMainActivity searchWithBenKept() throws InterruptedException {
        SearchInfo ben = new SearchInfo();
        ben.person = new PersonDetail();
        ben.person.id = "p2";
        ben.person.name = "Ben Ito";
        ben.searchType = 110;
        SearchHistoryRepo.getInstance2().saveSearch(Me.get().open_eid, Me.get().userId, "ben", ben)
                .subscribeOn(Schedulers.io()).blockingAwait();
        SearchMainActivity search = openSearch();
        RecyclerView history = search.findViewById(R.id.search_history_recycler);
        await(() -> history.getAdapter().getItemCount() == 1);
        return search;
    }

    /** A person kept in the search history: the history row opens the chat with them. */
    @Test
    public void aPersonInTheHistoryOpensTheChatWithThem() throws Exception {
        SearchMainActivity search = searchWithBenKept();
        RecyclerView history = search.findViewById(R.id.search_history_recycler);
        history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 480, 800);
        history.getChildAt(0).performClick();

        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
    }

    /** A kept search shows in the history of the search screen, and "clear" takes the whole history away. */
    @Test
    public void clearTakesTheSearchHistoryAway() throws Exception {
        SearchHistoryRepo repo = SearchHistoryRepo.getInstance2();
        SearchMainActivity search = searchWithBenKept();
        RecyclerView history = search.findViewById(R.id.search_history_recycler);
        search.findViewById(R.id.clear_history).performClick();

        await(() -> history.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());
        AtomicReference<List<SearchHistory>> kept = new AtomicReference<>();
        repo.queryHistory(Me.get().open_eid, Me.get().userId, Collections.singletonList(110)).observeForever(kept::set);
        await(() -> kept.get() != null && kept.get().isEmpty());
    }
}
