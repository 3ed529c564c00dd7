package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.category.TodoCategoryResult;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.module.todo.R;
import com.google.gson.JsonObject;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * To-dos: the to-do screen's categories are "all" and then the apps that the to-dos
 * of its list come from, once each, newest first (the processed list: the done ones of its kind);
 * on the to-do screen a picked category narrows the list to its app.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TodoCategoriesTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static List<TodoCategory> categories(int todoType, int queryTodoType) throws InterruptedException {
        TodoNoticeViewModel model = new TodoNoticeViewModel();
        model.setTodoType(todoType);
        model.setQueryTodoType(queryTodoType);
        model.loadCategories();
        for (int i = 0; i < 200 && model.getCategoryData().getValue() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TodoCategoryResult result = model.getCategoryData().getValue();
        return result.list;
    }

    @Test
    public void allComesFirstThenEachAppOnce() throws Exception {
        List<TodoCategory> notices = categories(0, -99);
        assertEquals(3, notices.size());
        assertEquals("", notices.get(0).getAppId());
        assertEquals("10104", notices.get(1).getAppId());
        assertEquals("10826", notices.get(2).getAppId());

        List<TodoCategory> processed = categories(2, 0);
        assertEquals(2, processed.size());
        assertEquals("My Services", processed.get(1).getTagName());
    }

    @Test
    public void theScreenListsTheToDosAndACategoryNarrowsThem() throws Exception {
        // as the message list's to-do row opens it
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), TodoNoticeActivity.class);
        TodoNoticeActivity screen = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        ListView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            list = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
        }
        ListView todos = list;
        Calls.await(() -> todos.getCount() == 2);

        CommonTabLayout tabs = screen.findViewById(R.id.todo_common_tab);
        tabs.getChildAt(0).performClick();
        ListView picker = (ListView) shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView();
        Calls.await(() -> picker.getCount() == 3);
        picker.performItemClick(null, 1, 1);
        Calls.await(() -> todos.getCount() == 1);
        assertTrue(todos.getItemAtPosition(0).toString().startsWith("Missed check-out"));
        assertEquals("Check-in", tabs.getTitleView(0).getText().toString());
    }

    @Test
    public void aLongPressPicksToDosCancelLeavesAndProcessedOpensTheDoneOnes() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), TodoNoticeActivity.class);
        TodoNoticeActivity screen = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        ListView todos = (ListView) ((ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        Calls.await(() -> todos.getCount() == 2);

        todos.getOnItemLongClickListener().onItemLongClick(todos, null, 0, 0);
        View pickBar = screen.findViewById(R.id.todo_nav_head_checkbox);
        assertEquals(View.VISIBLE, pickBar.getVisibility());
        assertTrue(todos.isItemChecked(0));
        screen.findViewById(R.id.todo_nav_head_tv_close).performClick();
        assertEquals(View.GONE, pickBar.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.todo_nav_head).getVisibility());
        assertFalse(todos.isItemChecked(0));

        screen.findViewById(R.id.todo_nav_head_tv_processed).performClick();
        Intent processed = shadowOf(screen).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), processed.getComponent().getClassName());
        assertEquals(2, processed.getIntExtra("intent_key_todo_type", 0));
        assertEquals(0, processed.getIntExtra("intent_key_query_todo_type", -99));
    }

    /** Back from the processed list the to-dos are not loaded again; the next return to the screen loads them. */
    @Test
    public void backFromTheProcessedListSkipsOneReload() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), TodoNoticeActivity.class);
        ActivityController<TodoNoticeActivity> controller = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup();
        TodoNoticeActivity screen = controller.get();
        ListView todos = (ListView) ((ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        Calls.await(() -> todos.getCount() == 2);
        screen.findViewById(R.id.todo_nav_head_tv_processed).performClick();
        Intent processed = shadowOf(screen).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        JsonObject todo = server.store.find("todos", "id", "t2").deepCopy();
        todo.addProperty("id", "t5");
        server.store.add("todos", todo);

        shadowOf(screen).receiveResult(processed, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        Calls.settle();
        assertEquals(2, todos.getCount());
        controller.pause().resume();
        Calls.await(() -> todos.getCount() == 3);
    }
}
