package com.galvonex.todonoticenew.category;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of to-do categories under the to-do screen's header; a tap picks a category and
 * closes the list. The selected category is checked.
 */
public class TodoCategoryPopup extends PopupWindow {

    public interface OnCategoryClickListener {
        void onCategoryClick(int index, String tagName);
    }

    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private List<TodoCategory> categories = new ArrayList<>();

    public TodoCategoryPopup(Activity activity, List<TodoCategory> categories, final OnCategoryClickListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onCategoryClick(position, TodoCategoryPopup.this.categories.get(position).getTagName());
                }
            }
        });
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCategories(categories);
    }

    public void setCategories(List<TodoCategory> categories) {
        this.categories = categories == null ? new ArrayList<TodoCategory>() : categories;
        List<String> names = new ArrayList<>();
        for (TodoCategory category : this.categories) {
            names.add(category.getTagName());
        }
        adapter.clear();
        adapter.addAll(names);
        for (int i = 0; i < this.categories.size(); i++) {
            listView.setItemChecked(i, this.categories.get(i).isSelect());
        }
    }
}
