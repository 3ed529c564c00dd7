package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older to-do list (cloudhub://todolist?type=...): the open to-dos, newest first; handling one
 * with its first action ("完成") marks it done on the server and takes it off the list. A task the user created is
 * marked finished, or deleted, from its row.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkListTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static ListAdapter rows(ListView list, int expected) throws InterruptedException {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 200 && rows.getCount() != expected; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    /** The list opened by its link (cloudhub://todolist?type=...) at that type. */
    private static TodoActivity listOpened(String type) {
        return Robolectric.buildActivity(TodoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://todolist?type=" + type))).setup().get();
    }

    @Test
    public void openToDoIsDoneFromTheList() throws Exception {
        TodoActivity screen = listOpened("todo");
        ListView list = screen.findViewById(R.id.listView);
        ListAdapter rows = rows(list, 3);
        assertEquals(3, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("Missed check-out", ((TextView) first.findViewById(R.id.work_title)).getText().toString());

        ((android.view.ViewGroup) first.findViewById(R.id.view_2)).getChildAt(0).performClick();
        rows = rows(list, 2);
        assertEquals(2, rows.getCount());
        assertTrue(server.store.find("todos", "id", "t2").get("done").getAsBoolean());
        assertEquals("New service policy",
                ((TextView) rows.getView(0, null, list).findViewById(R.id.work_title)).getText().toString());
    }

    @Test
    public void scrollingToTheListsEndLoadsTheNextPage() throws Exception {
        addOlderToDos(18); // 21 open to-dos: a page holds 20
        TodoActivity screen = listOpened("todo");
        ListView list = screen.findViewById(R.id.listView);
        rows(list, 20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the footer is idle again
        list.setSelection(list.getCount() - 1);
        assertEquals(21, rows(list, 21).getCount());
    }

    /** A full page of to-dos shows them, not the empty view; the next page, found empty, leaves them shown. */
    @Test
    public void anEmptyNextPageLeavesTheToDosShown() throws Exception {
        addOlderToDos(17); // 20 open to-dos: one full page
        TodoActivity screen = listOpened("todo");
        ListView list = screen.findViewById(R.id.listView);
        rows(list, 20);
        assertEquals(View.GONE, screen.findViewById(R.id.fag_nodata_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the footer is idle again
        list.setSelection(list.getCount() - 1);
        Calls.settle();
        Calls.settle();
        assertEquals(20, rows(list, 20).getCount());
    }

    private void addOlderToDos(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject todo = server.store.find("todos", "id", "t1").deepCopy();
            todo.addProperty("id", "old" + i);
            todo.addProperty("time", 1765000000000L - i);
            server.store.add("todos", todo);
        }
    }

    @Test
    public void anOpenToDoIgnoredFromTheListLeavesIt() throws Exception {
        TodoActivity screen = listOpened("todo");
        ListView list = screen.findViewById(R.id.listView);
        View first = rows(list, 3).getView(0, null, list);

        ((android.view.ViewGroup) first.findViewById(R.id.view_3)).getChildAt(0).performClick(); // "忽略"
        assertEquals(2, rows(list, 2).getCount());
        assertTrue(server.store.find("todos", "id", "t2").get("ignored").getAsBoolean());
        assertFalse(server.store.find("todos", "id", "t2").get("done").getAsBoolean());
    }

    @Test
    public void aTaskWrittenFromTheListsCreateButtonIsInTheCreatedListAndTakesComments() throws Exception {
        TodoActivity screen = listOpened("create");
        rows(screen.findViewById(R.id.listView), 0);
        screen.getTitleBar().getTopRightBtn().performClick();
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreateTaskFragment.class.getName(), create.intent.getComponent().getClassName());

        CreateTaskFragment write = Robolectric.buildActivity(CreateTaskFragment.class, create.intent).setup().get();
        ((EditText) write.findViewById(R.id.create_task_content)).setText("Book the hall");
        write.getTitleBar().getTopRightBtn().performClick();
        Calls.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("Book the hall", server.store.list("tasks").get(0).getAsJsonObject().get("content").getAsString());

        TodoActivity again = listOpened("create");
        ListView list = again.findViewById(R.id.listView);
        assertEquals(1, rows(list, 1).getCount());

        // the task's row opens its discussion, where a comment sent shows under the writer's name
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent discuss = shadowOf(again).getNextStartedActivity();
        assertEquals(DiscussTaskFragment.class.getName(), discuss.getComponent().getClassName());
        DiscussTaskFragment discussion = Robolectric.buildActivity(DiscussTaskFragment.class, discuss).setup().get();
        ((EditText) discussion.findViewById(R.id.discuss_input)).setText("Done by Friday");
        discussion.findViewById(R.id.discuss_send).performClick();
        ListView comments = discussion.findViewById(R.id.discuss_list);
        Calls.awaitAdvancing(() -> comments.getAdapter().getCount() == 1);
        assertEquals("Ada Stone: Done by Friday", comments.getAdapter().getItem(0));
    }

    /** Ada's session ended meanwhile: the server refuses what a row asks. */
    private void sessionEnds() {
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p1"));
    }

    /** Taps the first button of a row's footer part; waits for the refusal's toast. */
    private static void tapRefused(View row, int part) throws InterruptedException {
        ShadowToast.reset();
        ((ViewGroup) row.findViewById(part)).getChildAt(0).performClick();
        Calls.await(() -> row.getContext().getString(R.string.conn_timeout).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A to-do the server refuses to handle, done or ignored, says so and stays on the list. */
    @Test
    public void aToDoTheServerRefusesToHandleStaysOnTheList() throws Exception {
        TodoActivity screen = listOpened("todo");
        ListView list = screen.findViewById(R.id.listView);
        View first = rows(list, 3).getView(0, null, list);
        sessionEnds();

        tapRefused(first, R.id.view_2); // "完成"
        tapRefused(first, R.id.view_3); // "忽略"
        assertEquals(3, rows(list, 3).getCount());
        assertFalse(server.store.find("todos", "id", "t2").get("done").getAsBoolean());
        assertFalse(server.store.find("todos", "id", "t2").has("ignored"));
    }

    /** A list the server refuses to load says the refresh failed and shows no rows. */
    @Test
    public void aListTheServerRefusesSaysTheRefreshFailed() throws Exception {
        sessionEnds();
        TodoActivity screen = listOpened("todo");
        Calls.await(() -> screen.getString(R.string.refresh_list_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(screen.findViewById(R.id.listView), 0).getCount());
    }

    @Test
    public void theTitlesTypeDialogSwitchesToTheDoneToDos() throws Exception {
        TodoActivity screen = listOpened("todo");
        rows(screen.findViewById(R.id.listView), 3);
        View title = screen.findViewById(com.galvonex.common.res.ResourceIds.id.titlebar_rl_center);
        title.performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types.isShowing());

        clickText((ViewGroup) types.findViewById(android.R.id.content), screen.getString(R.string.work_type_done));
        assertFalse(types.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.listView);
        ListAdapter rows = rows(list, 1);
        assertEquals(1, rows.getCount());
        assertEquals("Welcome", ((TextView) rows.getView(0, null, list).findViewById(R.id.work_title)).getText().toString());
    }

    /** The title's type dialog also switches to the ignored to-dos and to the tasks the user created, and back to the open ones. */
    @Test
    public void theTitlesTypeDialogSwitchesToTheIgnoredTheCreatedAndBackToTheOpen() throws Exception {
        server.store.find("todos", "id", "t1").addProperty("ignored", true);
        anOpenTask();
        TodoActivity screen = listOpened("todo");
        rows(screen.findViewById(R.id.listView), 2);

        ListView list = pickType(screen, R.string.work_type_ignore);
        assertEquals(1, rows(list, 1).getCount());
        assertEquals("New service policy",
                ((TextView) rows(list, 1).getView(0, null, list).findViewById(R.id.work_title)).getText().toString());
        list = pickType(screen, R.string.work_type_create);
        assertEquals(1, rows(list, 1).getCount());
        assertEquals(screen.getString(R.string.work_type_create), screen.getTitleBar().getTopTitle());
        list = pickType(screen, R.string.work_type_todo);
        assertEquals(2, rows(list, 2).getCount());
    }

    /** Picks the type of this name in the title's dialog; answers the new list. */
    private static ListView pickType(TodoActivity screen, int type) {
        View title = screen.findViewById(com.galvonex.common.res.ResourceIds.id.titlebar_rl_center);
        title.performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        clickText((ViewGroup) types.findViewById(android.R.id.content), screen.getString(type));
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.listView);
    }

    @Test
    public void theToDoListReloadsAfterATaskIsCreatedFromIt() throws Exception {
        TodoActivity screen = listOpened("todo");
        rows(screen.findViewById(R.id.listView), 3);
        screen.getTitleBar().getTopRightBtn().performClick();
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        server.store.find("todos", "id", "t2").addProperty("done", true); // handled elsewhere meanwhile

        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ListView list = screen.findViewById(R.id.listView);
        ListAdapter rows = rows(list, 2);
        assertEquals(2, rows.getCount());
        assertEquals("New service policy",
                ((TextView) rows.getView(0, null, list).findViewById(R.id.work_title)).getText().toString());
    }

    /** Ada's open task "Book the hall" (task1) on the server. */
    private void anOpenTask() {
        JsonObject task = new JsonObject();
        task.addProperty("id", "task1");
        task.addProperty("creatorId", "p1");
        task.addProperty("content", "Book the hall");
        task.addProperty("status", "30");
        task.addProperty("time", System.currentTimeMillis());
        task.add("comments", new JsonArray());
        server.store.add("tasks", task);
    }

    /** Ada's open task on the server; answers its row in her created list. */
    private View anOpenTasksRow() throws Exception {
        anOpenTask();
        TodoActivity screen = listOpened("create");
        list = screen.findViewById(R.id.listView);
        return rows(list, 1).getView(0, null, list);
    }

    private ListView list;

    @Test
    public void aCreatedTaskDeletedFromTheListIsGoneFromTheServer() throws Exception {
        View row = anOpenTasksRow();
        ((ViewGroup) row.findViewById(R.id.view_3)).getChildAt(0).performClick(); // "删除"
        assertEquals(0, rows(list, 0).getCount());
        assertEquals(0, server.store.list("tasks").size());
    }

    @Test
    public void aCreatedTasksAvatarOpensItsWritersPage() throws Exception {
        anOpenTasksRow().findViewById(R.id.work_item_iv_avatar).performClick();
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity", page.getComponent().getClassName());
        assertEquals("p1", page.getStringExtra("userId"));
    }

    @Test
    public void aCreatedTaskIsMarkedFinishedFromItsRow() throws Exception {
        View row = anOpenTasksRow();
        View done = ((ViewGroup) row.findViewById(R.id.view_2)).getChildAt(0);
        assertEquals("标记完成", ((TextView) done.findViewById(R.id.wrok_footer_item_text)).getText().toString());
        done.performClick();
        Calls.await(() -> "50".equals(server.store.find("tasks", "id", "task1").get("status").getAsString()));
    }

    /** Once finished, the task's row offers to mark it not finished, which opens it again. */
    @Test
    public void aFinishedCreatedTasksRowMarksItOpenAgain() throws Exception {
        ((ViewGroup) anOpenTasksRow().findViewById(R.id.view_2)).getChildAt(0).performClick(); // "标记完成"
        Calls.awaitAdvancing(() -> "标记未完成".equals(doneText().getText().toString()));
        ((View) doneText().getParent()).performClick();
        Calls.await(() -> "30".equals(server.store.find("tasks", "id", "task1").get("status").getAsString()));
    }

    /** The done button's text on the list's first row, bound afresh. */
    private TextView doneText() {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((ViewGroup) row.findViewById(R.id.view_2)).getChildAt(0).findViewById(R.id.wrok_footer_item_text);
    }

    /** A created task's discuss button ("讨论") opens the task's discussion. */
    @Test
    public void aCreatedTasksDiscussButtonOpensItsDiscussion() throws Exception {
        View discuss = ((ViewGroup) anOpenTasksRow().findViewById(R.id.view_1)).getChildAt(0);
        assertEquals("讨论", ((TextView) discuss.findViewById(R.id.wrok_footer_item_text)).getText().toString());
        discuss.performClick();

        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(DiscussTaskFragment.class.getName(), opened.getComponent().getClassName());
        assertEquals("task1", opened.getStringExtra("task_id"));
    }

    /** A created task the server refuses to finish or to delete says so and stays, open. */
    @Test
    public void aCreatedTaskTheServerRefusesToFinishOrDeleteStays() throws Exception {
        View row = anOpenTasksRow();
        sessionEnds();

        tapRefused(row, R.id.view_2); // "标记完成"
        tapRefused(row, R.id.view_3); // "删除"
        assertEquals(1, rows(list, 1).getCount());
        assertEquals("30", server.store.find("tasks", "id", "task1").get("status").getAsString());
    }

    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }
}
