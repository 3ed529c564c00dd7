package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** The persons chosen so far, one name each, in the row at the bottom of a picker. */
public class SelectedPersonAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonDetail> persons;

    public SelectedPersonAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        name.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        name.setPadding(padding, 0, padding, 0);
        name.setText(persons.get(position).name);
        return name;
    }
}
