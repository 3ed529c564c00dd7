package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that drops down under the feed's title: the page's items by name, the selected one
 * marked; a tap hands the item to the listener.
 */
public class FellowTopTitlePopupWindow extends PopupWindow {

    /** Told of the tapped item. */
    public interface OnItemClickListener {
        void onItemClick(ShowTopMenuData.Item item);
    }

    private final List<ShowTopMenuData.Item> items = new ArrayList<>();
    private final ArrayAdapter<ShowTopMenuData.Item> adapter;
    private OnItemClickListener onItemClickListener;

    public FellowTopTitlePopupWindow(Context context) {
        super(context);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<ShowTopMenuData.Item>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ShowTopMenuData.Item item = getItem(position);
                view.setText(item.name);
                view.setTextColor(item.selected ? Color.parseColor("#3CBAFF") : Color.parseColor("#333333"));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowTopMenuData.Item tapped = items.get(position);
                for (ShowTopMenuData.Item item : items) {
                    item.selected = item == tapped;
                }
                adapter.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(tapped);
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** The items shown, in the page's order; null shows none. */
    public void setData(List<ShowTopMenuData.Item> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
