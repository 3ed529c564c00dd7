package com.galvonex.todonoticenew.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.category.TodoCategoryResult;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do screen's state: which kind of list it shows and the categories it can be narrowed to
 * (the first is always "all").
 */
public class TodoNoticeViewModel extends ViewModel {

    private int todoType;
    private int queryTodoType;
    private final MutableLiveData<TodoCategoryResult> categoryData = new MutableLiveData<>();

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public LiveData<TodoCategoryResult> getCategoryData() {
        return categoryData;
    }

    /** Only "all", selected. */
    public static List<TodoCategory> getDefaultCategories() {
        List<TodoCategory> categories = new ArrayList<>();
        TodoCategory all = new TodoCategory("", DeviceUtils.getStringById(R.string.todo_category_all));
        all.setSelect(true);
        categories.add(all);
        return categories;
    }

    /** Loads the categories of the list's kind; "all" comes first. A failure keeps the defaults. */
    public void loadCategories() {
        NetworkClient.getInstance().send(new TodoCategoryRequest(todoType, queryTodoType, new Response.ResponseCallback<TodoCategoryResult>() {
            @Override
            protected void onSuccess(TodoCategoryResult result) {
                List<TodoCategory> categories = getDefaultCategories();
                categories.addAll(result.list);
                result.list = categories;
                categoryData.setValue(result);
            }

            @Override
            protected void onFailure(NetworkException e) {
            }
        }));
    }
}
