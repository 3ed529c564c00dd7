package com.galvonex.todonoticenew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoItem;
import com.galvonex.todonoticenew.event.SwitchTitleEvent;
import com.galvonex.todonoticenew.model.TodoListRequest;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of to-dos (of the kind and category the screen picked), newest first. A tap opens the
 * to-do's page; a long press enters the check mode, in which taps check items.
 */
public class TodoNoticeFragment extends Fragment {

    private static final String ARG_TODO_TYPE = "todo_type";

    private int todoType;
    private int queryTodoType = -99;
    private String todoTitle;
    private String appId = "";
    private boolean checkMode;
    private final List<TodoItem> items = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;

    public static TodoNoticeFragment newInstance(int todoType) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TODO_TYPE, todoType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTodoTitle(String todoTitle) {
        this.todoTitle = todoTitle;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    /** The category's app; "" for all. */
    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public void setCheckMode(boolean on) {
        checkMode = on;
        if (listView != null) {
            listView.clearChoices();
            listView.setChoiceMode(on ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoType = getArguments().getInt(ARG_TODO_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!checkMode) {
                    open(items.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkMode) {
                    return false;
                }
                setCheckMode(true);
                listView.setItemChecked(position, true);
                EventBusHelper.post(new SwitchTitleEvent(true));
                return true;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    private void open(TodoItem item) {
        if (TextUtils.isEmpty(item.url) || getActivity() == null) {
            return;
        }
        WebLauncher.start(getActivity(), new WebParams.Builder()
                .setAppId(item.appId)
                .setTitle(TextUtils.isEmpty(item.appName) ? todoTitle : item.appName)
                .setUrlParams(item.url));
    }

    /** Reads the list again from the to-do service. */
    public void onRefresh() {
        if (emptyView == null) {
            return;
        }
        emptyView.setText(R.string.todo_loading);
        NetworkClient.getInstance().send(new TodoListRequest(todoType, queryTodoType, appId,
                new Response.ResponseCallback<List<TodoItem>>() {
                    @Override
                    protected void onSuccess(List<TodoItem> result) {
                        show(result);
                    }

                    @Override
                    protected void onFailure(NetworkException e) {
                        if (emptyView != null) {
                            emptyView.setText(R.string.todo_load_failed);
                        }
                    }
                }));
    }

    private void show(List<TodoItem> result) {
        if (adapter == null) {
            return;
        }
        items.clear();
        items.addAll(result);
        List<String> rows = new ArrayList<>();
        for (TodoItem item : items) {
            rows.add(TextUtils.isEmpty(item.content) ? item.title : item.title + "\n" + item.content);
        }
        adapter.clear();
        adapter.addAll(rows);
        emptyView.setText(R.string.todo_empty);
    }
}
